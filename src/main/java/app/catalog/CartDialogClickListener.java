/*
 * Click handler that opens the cart dialog when the activity's cart has at least one item, and
 * otherwise shows a short empty-cart toast.
 */
package app.catalog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.galvivel.adislapp.ProductCategoryActivity;

public class CartDialogClickListener implements View.OnClickListener {
    public final ProductCategoryActivity activity;

    public CartDialogClickListener(ProductCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cart.cart.items.size() > 0) {
            DialogFragment dialog = new ViewCartDialog();
            // Not cancelable, so a back press or a tap outside does not dismiss the cart dialog.
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), "view_cart_dialog");
        } else {
            Toast.makeText(activity.getApplicationContext(), "Cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT).show();
        }
    }
}
