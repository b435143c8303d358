/*
 * OK listener for CreateProductTask's error dialog; its click handler does nothing itself.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class CreateProductNoOpListener implements DialogInterface.OnClickListener {
	public CreateProductNoOpListener(CreateProductTask task) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
