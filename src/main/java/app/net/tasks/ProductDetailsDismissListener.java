/*
 * Dialog click listener whose constructor takes a DeleteProductTask but keeps no reference to it.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ProductDetailsDismissListener implements DialogInterface.OnClickListener
{
	public ProductDetailsDismissListener(DeleteProductTask dialogParent)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		
	}
}
