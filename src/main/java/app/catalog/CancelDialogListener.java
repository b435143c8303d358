/*
 * Dialog button handler that cancels the dialog it belongs to; the activity passed to the
 * constructor is not kept.
 */
package app.catalog;

import android.content.DialogInterface;

import com.galvivel.adislapp.ProductCategoryActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(ProductCategoryActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
