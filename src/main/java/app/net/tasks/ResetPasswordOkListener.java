/*
 * Does nothing on click and ignores its task, so the reset success dialog just closes.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ResetPasswordOkListener implements DialogInterface.OnClickListener {


    public ResetPasswordOkListener(ResetPasswordTask resetPasswordTask) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {//nothing

    }
}
