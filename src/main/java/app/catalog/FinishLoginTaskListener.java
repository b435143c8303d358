/*
 * Dialog button handler that finishes the login activity it was built with and removes that
 * activity's task, ignoring which button index fired.
 */
package app.catalog;

import android.content.DialogInterface;

import com.galvivel.adislapp.LoginActivity;

public class FinishLoginTaskListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;

    public FinishLoginTaskListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finishAndRemoveTask();
    }

}
