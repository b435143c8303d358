/*
 * OK listener for LoadCategoriesTask's parse-failure dialog; its click handler does nothing
 * itself.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class LoadCategoriesNoOpListener implements DialogInterface.OnClickListener {
	public LoadCategoriesNoOpListener(LoadCategoriesTask task) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
