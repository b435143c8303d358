/*
 * Opens the registration screen from the login screen. The login activity is not finished, so back
 * returns to it.
 */
package app.catalog;

import android.content.Intent;
import android.view.View;

import com.galvivel.adislapp.LoginActivity;
import com.galvivel.adislapp.RegistrationActivity;

public class RegisterNavListener implements View.OnClickListener {

    public final LoginActivity activity;

    public RegisterNavListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
		Intent intent = new Intent(activity, RegistrationActivity.class);
		activity.startActivity(intent);
    }
}
