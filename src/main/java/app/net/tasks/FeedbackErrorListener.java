/*
 * Click handler for the feedback error dialog; it ignores the task, so pressing the button only
 * closes the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class FeedbackErrorListener implements DialogInterface.OnClickListener {

    public FeedbackErrorListener(FeedbackTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
