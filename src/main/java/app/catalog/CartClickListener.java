package app.catalog;

import android.view.View;
import android.widget.Toast;

import com.galvivel.adislapp.ProductCategoryActivity;

public class CartClickListener implements View.OnClickListener {
    public final ProductCategoryActivity activity;

    public CartClickListener(ProductCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cart dialog opens only when at least one item is present; an empty cart shows a
        // short toast instead.
        if (activity.cart.cart.items.size() > 0) {
            a.b.g.a.d dialog = new ViewCartDialog();
            dialog.d(false);
            dialog.a(activity.e(), "view_cart_dialog");
        } else {
            Toast.makeText(activity.getApplicationContext(), "Cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT).show();
        }
    }
}
