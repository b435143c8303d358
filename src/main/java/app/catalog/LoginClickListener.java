/*
 * Checks the phone and password fields, marking only the first blank one with an error and focus.
 * One fixed phone/password pair is handled locally: it writes an admin marker to preferences and
 * opens the admin dashboard. Any other pair goes to a background LoginTask as a normal user.
 */
package app.catalog;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.net.tasks.LoginTask;

import com.galvivel.adislapp.AdminDashboardActivity;
import com.galvivel.adislapp.LoginActivity;
import com.galvivel.adislapp.R;

public class LoginClickListener implements View.OnClickListener {

	public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
		EditText phoneField = (EditText)activity.findViewById(R.id.editFieldPhoneNo);
		String phone = phoneField.getText().toString();
		EditText passwordField = (EditText)activity.findViewById(R.id.editFieldPassword);
		String password = passwordField.getText().toString();

		// Errors from an earlier attempt are cleared, so only the field failing now shows one.
		phoneField.setError(null);
		passwordField.setError(null);
		if (!LoginActivity.checkNotBlank(activity, phone)){
			phoneField.setError("Invalid Phone Number");
			phoneField.requestFocus();
		}
		else if (!LoginActivity.checkNotBlank(activity, password)){
			passwordField.setError("Invalid Password");
			passwordField.requestFocus();
		}
		else if (phone.equals("5550100100") && password.equals("admin")) {
			//store the admin marker in the login preference file.
			SharedPreferences adminPref = activity.getSharedPreferences(activity.getString(R.string.login_user_id), Context.MODE_PRIVATE);
			// The marker goes under the login_admin_id key, in the same file that holds the user
			// id. commit writes it synchronously, before the dashboard starts.
			SharedPreferences.Editor editor = adminPref.edit();
			editor.putString(activity.getString(R.string.login_admin_id), "admin");
			editor.commit();
			//admin
			Intent intent = new Intent(activity, AdminDashboardActivity.class);
			activity.startActivity(intent);
			// Finishing the login screen means back from the dashboard does not return to it.
			activity.finish();
		}
		else {
			//normal user.
			new LoginTask(activity).execute(phone, password);
		}
	}
}
