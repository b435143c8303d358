/*
 * Click listener LoginTask attaches to the OK button of its incorrect phone number/password alert.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class IncorrectLoginDismissListener implements DialogInterface.OnClickListener
{
	public IncorrectLoginDismissListener(LoginTask loginTask)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		
	}
}
