/*
 * Does nothing on click and ignores its task; the not-registered or error dialog just closes.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ResetPasswordNotFoundListener implements DialogInterface.OnClickListener {


    public ResetPasswordNotFoundListener(ResetPasswordTask resetPasswordTask) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {//nothing

    }
}
