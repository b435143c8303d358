/*
 * Click handler on the login screen that shows the reset-password dialog fragment under a fixed
 * tag in the activity's fragment manager.
 */
package app.catalog;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.galvivel.adislapp.LoginActivity;

public class ResetPasswordClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public ResetPasswordClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        DialogFragment dialogFragment = new ResetPasswordDialogFragment();
        // Made non-cancelable so a back press does not close it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(activity.getSupportFragmentManager(), "reset_password_dialog");
    }

}
