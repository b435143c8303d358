/*
 * Click listener LoginTask attaches to the OK button of its inactive-login alert; the constructor
 * keeps no reference.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class InactiveLoginDismissListener implements DialogInterface.OnClickListener
{

	public InactiveLoginDismissListener(LoginTask loginTask)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		
	}
}
