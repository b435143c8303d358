/*
 * Handles Yes on the delete confirmation. It reads the product id at the stored row position in
 * the adapter's current filtered list and starts a DeleteProductTask. The adapter's context must
 * be a ProductListActivity for the cast to succeed.
 */
package app.catalog;

import android.content.DialogInterface;

import app.net.tasks.DeleteProductTask;

import com.galvivel.adislapp.ProductListActivity;

public class ProductDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	public final ProductDeleteListener deleteListener;
    
    public ProductDeleteConfirmListener(ProductDeleteListener deleteListener)
    {
    	this.deleteListener = deleteListener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int id) {
        int productId = deleteListener.adapter.filteredProducts.get(deleteListener.position).id;
        new DeleteProductTask((ProductListActivity) deleteListener.adapter.context).execute(productId);
    }

};
