/*
 * Spinner listener for the update-product dialog: each time a unit is selected, it looks up the
 * price for this product and unit in the database. It formats that price with the dialog's
 * two-decimal format and writes it, prefixed with "Rs. ", into the given price view.
 */
package app.catalog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class UnitSelectionListener implements AdapterView.OnItemSelectedListener {

    public final UpdateProductDialog owner;
    public final DatabaseHelper productDatabase;
    public final int productId;
    public final TextView priceTextView;

    public UnitSelectionListener(UpdateProductDialog dialog, DatabaseHelper dbHelper, int i, TextView textView) {
        owner = dialog;
        productDatabase = dbHelper;
        productId = i;
        priceTextView = textView;

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        UpdateProductDialog.UnitOption selOption = (UpdateProductDialog.UnitOption) adapterView.getSelectedItem();
        // Expects a mapping row for this product and unit, because its price is read straight off
        // the returned object.
        double unitPrice = productDatabase.getProductUomMapping(productId, selOption.unitId).price;
        // For example, a price of 12.5 is shown as "Rs. 12.50".
        String price = "Rs. " + owner.priceFormat.format(unitPrice);
        priceTextView.setText(price);
    }

}
