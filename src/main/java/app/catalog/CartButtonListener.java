/*
 * Opens the cart dialog when the product screen's cart holds at least one item, and otherwise
 * shows an empty-cart toast.
 */
package app.catalog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.galvivel.adislapp.ProductInfoActivity;

public class CartButtonListener implements View.OnClickListener {
    public final ProductInfoActivity activity;

    public CartButtonListener(ProductInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cart.cart.items.size() > 0) {
            DialogFragment viewCartDialog = new ViewCartDialog();
            // Because it is not cancelable, back presses and outside taps do not close it.
            viewCartDialog.setCancelable(false);
            viewCartDialog.show(activity.getSupportFragmentManager(), "view_cart_dialog");
        } else {
            Toast.makeText(activity.getApplicationContext(), "Cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT).show();
        }
    }
}
