/*
 * Dialog button handler that, on click, starts a new PendingOrdersTask with the activity field of
 * the stored CloseOrderTask, so the pending orders are fetched again.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class RetryPendingOrdersListener implements DialogInterface.OnClickListener {
    public final CloseOrderTask dialogHolder;

    public RetryPendingOrdersListener(CloseOrderTask dh) {
        this.dialogHolder = dh;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PendingOrdersTask pendingOrdersTask = new PendingOrdersTask(dialogHolder.activity);
        pendingOrdersTask.execute();
    }
}
