package app.net.tasks;

import android.content.DialogInterface;

/**
 * OK only closes the dialog; the constructor argument is not kept.
 */
public class ProductCategoryDismissListener implements DialogInterface.OnClickListener
{
	public ProductCategoryDismissListener(ProductUomPriceTask dialogHostle)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		
	}
}
