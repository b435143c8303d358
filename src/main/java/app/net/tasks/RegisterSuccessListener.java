/*
 * When OK is pressed, splits the registration reply into pieces and passes them to the activity's
 * saveUser.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class RegisterSuccessListener implements DialogInterface.OnClickListener {
    public final RegisterUserTask task;
	public final String message;

	public RegisterSuccessListener(RegisterUserTask task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The regex \\$ matches a literal dollar sign, so "a$b$c" yields three elements; trailing
		// empty pieces are dropped.
		String[] result =  message.split("\\$");
		task.activity.saveUser(result);
	}

}
