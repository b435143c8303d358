/*
 * Button handler for SubmitOrderTask's error dialog; it ignores the task, so pressing OK only
 * closes the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class SubmitErrorListener implements DialogInterface.OnClickListener {

    public SubmitErrorListener(SubmitOrderTask task) {
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
