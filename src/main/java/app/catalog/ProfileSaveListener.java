/*
 * Checks the profile form's name, phone and address fields in that order, marking only the first
 * blank one with an error and focus. When all three are filled, it sends them with the stored user
 * id to a background UserUpdateTask.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.net.tasks.UserUpdateTask;

import com.galvivel.adislapp.ProfileActivity;
import com.galvivel.adislapp.R;

public class ProfileSaveListener implements View.OnClickListener {
    
	public final ProfileActivity activity;
    
    public ProfileSaveListener(ProfileActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View arg0) {
		EditText nameField = (EditText) activity.findViewById(R.id.editFieldName);
		String name = nameField.getText().toString();
		EditText phoneField = (EditText) activity.findViewById(R.id.editFieldPhoneNo);
		String phone = phoneField.getText().toString();
		EditText addressField = (EditText) activity.findViewById(R.id.editFieldAddress);
		String address = addressField.getText().toString();
		
		// Earlier errors are cleared, so a corrected field no longer shows its old message.
		nameField.setError(null);
		phoneField.setError(null);
		addressField.setError(null);
		// Name uses the static checkNotBlank, while phone and address use the activity's
		// isNotBlank.
		if (!ProfileActivity.checkNotBlank(activity, name)){
			nameField.setError("Invalid Name");
			nameField.requestFocus();
		}
		else if (!activity.isNotBlank(phone)){
			phoneField.setError("Invalid Phone Number");
			phoneField.requestFocus();
		}
		else if (!activity.isNotBlank(address)){
			addressField.setError("Invalid Address");
			addressField.requestFocus();
		}
		else {
			SharedPreferences userPref = activity.getSharedPreferences(activity.getString(R.string.login_user_id), Context.MODE_PRIVATE);
			// Here an empty string, not "0", is used when no user id is stored. The task receives
			// id, name, address and phone in that order.
			String userId = userPref.getString(activity.getString(R.string.login_user_id), "");
			new UserUpdateTask(activity).execute(userId, name, address, phone);
		}
	}
}
