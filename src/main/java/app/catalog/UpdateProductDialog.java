/*
 * Dialog that changes the unit, and with it the price, of one cart item, found in the shared cart
 * under the string key given as the "product_index" argument. The spinner lists the product's
 * units from the database and starts on the item's current unit, and UnitSelectionListener shows
 * each chosen unit's price. Submit reads the price for the chosen unit again, rejects prices at or
 * below zero with a toast, and otherwise writes unit id, name and price into the item and asks the
 * hosting CheckoutActivity to refresh its cart.
 */
package app.catalog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivel.adislapp.CheckoutActivity;
import com.galvivel.adislapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UpdateProductDialog extends DialogFragment {

    public View dialogView;
    public Dialog dialog;
    /**
     * Also used by UnitSelectionListener; the "0.00" pattern gives two decimals, so 7 shows as
     * "7.00".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Same CartManager.getInstance() holder that ViewCartDialog uses, so edits made here show up
     * there.
     */
    public final CartManager cartHolder = CartManager.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_update_product_dialog, new LinearLayout(getActivity()), false);
        Bundle args = getArguments();
        if (args != null) {
            // The key must name an item in the cart, because the looked-up item is dereferenced on
            // the next line.
            String itemKey = args.getString("product_index", "");
            CartItem ci = cartHolder.cart.getItem(itemKey);
            int productId = ci.productId;
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            dbHelper.getProductDetails(productId);
            ((TextView) dialogView.findViewById(R.id.productNameTextView)).setText(ci.productName);
            TextView productPriceTextView = ((TextView) dialogView.findViewById(R.id.productPriceTextView));
            ArrayList<Uom> uomRecords = dbHelper.getUomsForProduct(productId);
            // If no unit matches the item's current unit, the spinner starts at index 0; with
            // duplicate ids, the last match wins.
            int selectedIndex = 0;
            ArrayList<UnitOption> unitOptions = new ArrayList<>();
            for (int i = 0; i < uomRecords.size(); i++) {
                UnitOption option = new UnitOption(uomRecords.get(i).id, uomRecords.get(i).name, uomRecords.get(i).price);
                unitOptions.add(option);
                int selUomId = ci.getUomId();
                // Example: units with ids [5, 8, 9] and an item unit of 8 give selectedIndex 1.
                if (selUomId == uomRecords.get(i).id) {
                    selectedIndex = i;
                }
            }
            Spinner uomSpinner = dialogView.findViewById(R.id.uomSpinner);
            ArrayAdapter<UnitOption> adapter = new ArrayAdapter<UnitOption>(getActivity(), android.R.layout.simple_spinner_item, unitOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            uomSpinner.setAdapter(adapter);
            // The listener is attached before the selection is set, so selection events from this
            // point on update the price view.
            uomSpinner.setOnItemSelectedListener(new UnitSelectionListener(this, dbHelper, productId, productPriceTextView));
            uomSpinner.setSelection(selectedIndex);
        }
        (this.dialogView.findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the Dialog built at the end of onCreateDialog; that field is assigned
                // before the dialog can be shown and clicked.
                dialog.dismiss();
            }
        });
        (this.dialogView.findViewById(R.id.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again at submit time, from the current arguments and cart,
                // instead of being held from dialog creation.
                Bundle args = UpdateProductDialog.this.getArguments();
                if (args != null) {
                    String itemKey = args.getString("product_index", "");
                    CartItem ci = cartHolder.cart.getItem(itemKey);
                    int productId = ci.productId;
                    Spinner uomSpinner = dialogView.findViewById(R.id.uomSpinner);
                    UnitOption selUnitOption = (UnitOption) uomSpinner.getSelectedItem();
                    int selUnitId = selUnitOption.unitId;
                    String selUnitName = selUnitOption.unitName;
                    // The price comes from the database with a fresh helper, not from the spinner
                    // option, because UnitOption keeps no price.
                    double unitPrice = new DatabaseHelper(getActivity()).getProductUomMapping(productId, selUnitId).price;
                    // A zero or negative price means the unit cannot be ordered; the dialog stays
                    // open so the user can pick another unit.
                    if (unitPrice <= 0) {
                        Toast toast = Toast.makeText(getActivity(), R.string.not_available, Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        dialog.dismiss();
                        ci.uomId = selUnitId;
                        ci.uomName = selUnitName;
                        ci.price = unitPrice;
                        // ci is the object already stored under itemKey, so this put keeps its
                        // place in the LinkedHashMap's order.
                        cartHolder.cart.items.put(itemKey, ci);
                        ((CheckoutActivity) getActivity()).refreshCart();
                    }
                }
            }
        });
        // A plain Dialog with no title and a transparent window background, so only the inflated
        // layout's own drawing is visible.
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(this.dialogView);
        // Neither a back press nor an outside tap closes it; only Cancel, or a Submit with a
        // positive price, does.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        return this.dialog;
    }

    /**
     * Spinner entry pairing a unit id with its name; the ArrayAdapter displays toString, which is
     * the name.
     */
    public static class UnitOption {
        public int unitId;
        public String unitName;

        // The price is accepted but not kept; the spinner only needs id and name.
        private UnitOption(int unitId, String unitName, double price) {
            this.unitId = unitId;
            this.unitName = unitName;
        }

        @Override
        public String toString() {
            return this.unitName;
        }
    }

}
