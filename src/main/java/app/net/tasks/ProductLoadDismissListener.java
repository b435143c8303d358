/*
 * Does nothing on click and ignores its task, so the product load error dialog simply closes.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class ProductLoadDismissListener implements DialogInterface.OnClickListener {


    public ProductLoadDismissListener(ProductAndUomLoadTask productAndUomLoadTask) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {//nothing

    }
}
