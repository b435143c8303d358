/*
 * Handles the add-to-cart button on the product screen. It reads the unit chosen in the unit
 * spinner and looks up the price for that product and unit in the local database. It then adds a
 * CartItem to the activity's cart map, unless an entry with the same key is already there or the
 * price is not positive. A toast reports each outcome.
 */
package app.catalog;

import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvivel.adislapp.ProductInfoActivity;
import com.galvivel.adislapp.R;

import app.util.DialogHelper;

public class AddToCartListener implements View.OnClickListener {
    public final ProductInfoActivity activity;

    public AddToCartListener(ProductInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Spinner spin = activity.findViewById(R.id.uomSpinner);

        // The spinner's items must be UnitItem objects, or this cast throws.
        ProductInfoActivity.UnitItem item = (ProductInfoActivity.UnitItem) spin.getSelectedItem();
        int unitId = item.unitId;
        String unitName = item.unitName;
        DatabaseHelper database = new DatabaseHelper(activity);
        // A product and unit with no mapping row still return an object, so the price check below
        // is what decides.
        double price = database.getProductUomMapping(activity.selectedProductId, unitId).price;
        Cart cart = activity.cart.cart;
        int selectedProductId = activity.selectedProductId;
        String cartItemKey = DialogHelper.createBuilder(unitName).append(selectedProductId).toString();

        //Checks the cart for an entry keyed by UOM name and product id.
        if (cart.items.containsKey(cartItemKey)) {
            Toast.makeText(activity, R.string.already_added, Toast.LENGTH_SHORT).show();
        } else if (price <= 0) {
            // Zero and negative prices count as unavailable, so no item is added.
            Toast.makeText(activity, R.string.not_available, Toast.LENGTH_SHORT).show();
        } else {
            CartItem cartItem = new CartItem();
            cartItem.productId = activity.selectedProductId;
            cartItem.productName = activity.product.productName;
            cartItem.uomId = unitId;
            cartItem.uomName = unitName;
            cartItem.price = price;
            //key for the new entry: UOM name and product id, the key checked above.
            activity.cart.cart.items.put(cartItemKey, cartItem);
            Toast.makeText(activity, R.string.product_added, Toast.LENGTH_SHORT).show();
            // Runs after the put, so the count it shows includes the new item.
            activity.updateCartCount();
        }
    }
}
