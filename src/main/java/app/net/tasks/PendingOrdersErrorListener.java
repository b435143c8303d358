/*
 * Dialog button handler for the pending-orders error alert; a click does nothing and the task
 * argument is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class PendingOrdersErrorListener implements DialogInterface.OnClickListener {

	public PendingOrdersErrorListener(PendingOrdersTask pendingOrdersTask) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// no op
	}
}
