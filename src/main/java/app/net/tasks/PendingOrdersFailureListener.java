/*
 * Dialog button handler for the pending-orders failure alert; a click does nothing and the task
 * argument is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class PendingOrdersFailureListener implements DialogInterface.OnClickListener {

	public PendingOrdersFailureListener(PendingOrdersTask pendingOrdersTask) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// no op
	}
}
