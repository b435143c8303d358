/*
 * Dialog button handler with an empty click method; its constructor argument is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {

	public NoOpDialogListener(CloseOrderTask closeOrderTask) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// do nothing
	}
}
