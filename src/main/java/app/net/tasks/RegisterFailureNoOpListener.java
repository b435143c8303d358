/*
 * OK listener for RegisterUserTask's failure dialog; its click handler does nothing itself.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class RegisterFailureNoOpListener implements DialogInterface.OnClickListener {
	public RegisterFailureNoOpListener(RegisterUserTask task) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
