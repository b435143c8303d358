/*
 * Does nothing on click and ignores its task, so the product load fail dialog simply closes.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ProductLoadFailDismissListener implements DialogInterface.OnClickListener {


    public ProductLoadFailDismissListener(ProductAndUomLoadTask productAndUomLoadTask) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }
}
