/*
 * Dialog click listener taking a ProductUomPriceTask at construction without storing any reference
 * to it.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ProductUomPriceFailureListener implements DialogInterface.OnClickListener
{
	public ProductUomPriceFailureListener(ProductUomPriceTask task)
	{
		
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		
	}
}
