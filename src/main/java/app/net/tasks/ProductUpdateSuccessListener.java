/*
 * Dialog button handler for the product-update success alert; a click does nothing and the task
 * argument is dropped.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ProductUpdateSuccessListener implements DialogInterface.OnClickListener {

    public ProductUpdateSuccessListener(ProductUpdateTask productUpdateTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
