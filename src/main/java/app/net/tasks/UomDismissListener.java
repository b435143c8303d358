package app.net.tasks;

import android.content.DialogInterface;

/**
 * OK only closes the dialog; the constructor argument is not kept.
 */
public class UomDismissListener implements DialogInterface.OnClickListener
{
	public UomDismissListener(ProductUomPriceTask dialogHostle)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		
	}
}
