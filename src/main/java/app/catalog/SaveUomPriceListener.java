/*
 * Validates the add-price form, which needs a selected product, a unit from the spinner and a
 * non-blank price. It then hands a JSON object with the product id, unit id and price to
 * UomProductSubmitTask. The first failing check shows a message and stops the click.
 */
package app.catalog;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvivel.adislapp.AddUOMProductActivity;
import com.galvivel.adislapp.R;

import org.json.JSONObject;

import app.net.tasks.UomProductSubmitTask;

public class SaveUomPriceListener implements View.OnClickListener {

    public final AddUOMProductActivity activity;

    public SaveUomPriceListener(AddUOMProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Spinner spin = activity.findViewById(R.id.uomSpinner);
            AddUOMProductActivity.UomItem uom = (AddUOMProductActivity.UomItem) spin.getSelectedItem();

            EditText priceText = (EditText) activity.findViewById(R.id.productPriceEditText);
            String productPrice = priceText.getText().toString().trim();
            priceText.setError(null);

            // A product id of 0 means no product has been chosen; the same rule applies to a unit
            // id of 0 below.
            if (activity.selectedProduct.productId == 0) {
                Toast.makeText(activity, "Pls select valid Product", Toast.LENGTH_SHORT).show();
            } else if (uom.uomId == 0) {
                Toast.makeText(activity, "Pls select valid UOM", Toast.LENGTH_SHORT).show();
            } else if (!activity.isNotBlank(productPrice)) {
                priceText.setError("Pls enter Price");
                priceText.requestFocus();
            } else {
                JSONObject productUOM = new JSONObject();
                productUOM.put("product_id", activity.selectedProduct.productId);
                productUOM.put("uom_id", uom.uomId);
                // The price is sent as the trimmed text the user typed; it is not parsed into a
                // number here.
                productUOM.put("product_price", productPrice);

                new UomProductSubmitTask(activity).execute(productUOM);
            }
        } catch (Exception ex) {
            // Exceptions from the cast or the JSON building are printed and shown as a toast
            // instead of escaping the click handler.
            ex.printStackTrace();
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
