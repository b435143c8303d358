/*
 * Click handler on the product screen that opens the cart dialog when the cart reached through the
 * activity has at least one item, and shows a short toast otherwise.
 */
package app.catalog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.galvivel.adislapp.ProductActivity;

public class ProductCartClickListener implements View.OnClickListener {

    public final ProductActivity activity;

    public ProductCartClickListener(ProductActivity productActivity) {
        activity = productActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cart.cart.items.size() > 0) {
            DialogFragment dialogFragment = new ViewCartDialog();
            // Back press cannot close it, so the user leaves through the dialog's own buttons.
            dialogFragment.setCancelable(false);
            dialogFragment.show(activity.getSupportFragmentManager(), "view_cart_dialog");
        } else {
            Toast toast = Toast.makeText(activity.getApplicationContext(), "Cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
