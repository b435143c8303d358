/*
 * Keeps the price label in step with the unit spinner. On each selection it reads the chosen unit
 * and fetches the price for the current product and that unit. It then shows the price prefixed
 * with Rs. in the activity's price format.
 */
package app.catalog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvivel.adislapp.ProductInfoActivity;

import app.util.DialogHelper;

public class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final ProductInfoActivity activity;
    public final DatabaseHelper database;
    public final TextView priceText;

    public CategorySelectionListener(ProductInfoActivity activity, DatabaseHelper database, TextView priceText) {
        this.activity = activity;
        this.database = database;
        this.priceText = priceText;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ProductInfoActivity.UnitItem item = (ProductInfoActivity.UnitItem) adapterView.getSelectedItem();
        int unitId = item.unitId;
        // Reads the activity's product id at call time, so that id must be set before the spinner
        // fires.
        double price = database.getProductUomMapping(activity.selectedProductId, unitId).price;
        String formattedStr = DialogHelper.createBuilder("Rs. ").append(activity.priceFormat.format(price)).toString();
        priceText.setText(formattedStr);
    }

    /**
     * With nothing selected, the label keeps its last text.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
