/*
 * Dialog button handler that does nothing; the task given to its constructor is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class GenericNoOpListener implements DialogInterface.OnClickListener {

	public GenericNoOpListener(LoadCategoriesTask loadCategoriesTask) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// do nothing

	}
}
