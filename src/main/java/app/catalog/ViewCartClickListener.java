/*
 * Shows the cart dialog, tagged view_cart_dialog, when the activity's cart map has entries; with
 * an empty cart it only shows a toast.
 */
package app.catalog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.galvivel.adislapp.ProductInfoActivity;

public class ViewCartClickListener implements View.OnClickListener {
    public final ProductInfoActivity activity;

    public ViewCartClickListener(ProductInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cart.cart.items.size() > 0) {
            DialogFragment viewCartDialog = new ViewCartDialog();
            // Back presses and outside touches cannot dismiss this dialog.
            viewCartDialog.setCancelable(false);
            viewCartDialog.show(activity.getSupportFragmentManager(), "view_cart_dialog");
        } else {
            Toast.makeText(activity.getApplicationContext(), "Cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT).show();
        }
    }
}
