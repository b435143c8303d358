/*
 * Click listener bound to an UomProductSubmitTask; its click handler does nothing, and the task
 * argument is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class InvalidUomDismissListener implements DialogInterface.OnClickListener {

	public InvalidUomDismissListener(UomProductSubmitTask task) {
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
