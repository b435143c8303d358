/*
 * Click listener bound to a ProductSyncTask; its click handler does nothing, and the task argument
 * is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ExceptionDismissListener implements DialogInterface.OnClickListener {

	public ExceptionDismissListener(ProductSyncTask task) {
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
