/*
 * Dialog that lists the shared cart's items as table rows (name, unit, price and a delete button)
 * in the cart map's iteration order. Delete removes an item by its key and rebuilds the whole
 * table. Submit opens CheckoutActivity while the cart still has items, passing on the calling
 * screen's selected category id and marking the products screen as the previous one. Otherwise
 * Submit, like Cancel, closes the dialog and asks a ProductActivity or ProductInfoActivity host to
 * update its cart count.
 */
package app.catalog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivel.adislapp.CheckoutActivity;
import com.galvivel.adislapp.ProductActivity;
import com.galvivel.adislapp.ProductInfoActivity;
import com.galvivel.adislapp.R;

import java.text.DecimalFormat;

public class ViewCartDialog extends DialogFragment {

    /**
     * Same holder UpdateProductDialog obtains, so deletions here change the cart that dialog
     * edits.
     */
    public final CartManager cartHolder = CartManager.getInstance();
    public View dialogView;
    public Dialog dialog;
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Clears the table and adds one row per cart entry. It runs once at creation and again after
     * every delete, so the table follows the map, and it requires dialogView to be inflated first.
     */
    public final void populateCart() {
        TableLayout tableLayout = dialogView.findViewById(R.id.viewCartFragmentTableLayout);
        tableLayout.removeAllViews();
        // The map is only read in this loop; removals happen later, in click handlers that rebuild
        // the table afterwards, so the key set never changes during iteration.
        for (String itemKey : cartHolder.cart.items.keySet()) {
            String productName = cartHolder.cart.getItem(itemKey).productName;
            String productUom = cartHolder.cart.getItem(itemKey).uomName;
            double productPrice = cartHolder.cart.getItem(itemKey).price;
            TextView productName_cell = new TextView(tableLayout.getContext());
            productName_cell.setText(productName);
            productName_cell.setTextColor(getResources().getColor(R.color.colorFieldLabel));
            TextView productUom_cell = new TextView(tableLayout.getContext());
            productUom_cell.setText(productUom);
            productUom_cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            productUom_cell.setTextColor(getResources().getColor(R.color.colorFieldLabel));
            TextView productPrice_cell = new TextView(tableLayout.getContext());
            productPrice_cell.setText(priceFormat.format(productPrice));
            productPrice_cell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            productPrice_cell.setTextColor(getResources().getColor(R.color.colorFieldLabel));
            ImageButton actionDeleteButton = new ImageButton(tableLayout.getContext());
            // The entry's key is kept as the button tag, so the click handler knows which entry to
            // remove.
            actionDeleteButton.setTag(itemKey);
            actionDeleteButton.setImageResource(android.R.drawable.ic_menu_delete);
            actionDeleteButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            actionDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String key = (String) view.getTag();
                    cartHolder.cart.items.remove(key);
                    // The whole table is rebuilt instead of removing one row; once the last item
                    // is deleted the table is empty and the dialog stays open.
                    populateCart();
                }
            });
            TableRow tableRow = new TableRow(tableLayout.getContext());
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            // Adds 5 pixels of space above and below each row.
            tableParams.setMargins(0, 5, 0, 5);
            tableRow.setLayoutParams(tableParams);
            // With zero widths, the weights 0.50, 0.20, 0.20 and 0.10 add up to this sum of 1, so
            // the name takes half the row, unit and price a fifth each, and the delete button a
            // tenth.
            tableRow.setWeightSum(1);
            productName_cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.50f));
            productName_cell.setGravity(Gravity.CENTER_VERTICAL);
            productUom_cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f));
            productUom_cell.setGravity(Gravity.CENTER_VERTICAL);
            productUom_cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            productPrice_cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f));
            productPrice_cell.setGravity(Gravity.CENTER_VERTICAL);
            // This overrides the end alignment set when the price cell was created, so the price
            // is centered.
            productPrice_cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            actionDeleteButton.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.10f));
            tableRow.addView(productName_cell);
            tableRow.addView(productUom_cell);
            tableRow.addView(productPrice_cell);
            tableRow.addView(actionDeleteButton);
            tableLayout.addView(tableRow);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_cart_dialog, new LinearLayout(getActivity()), false);
        populateCart();
        ((Button) dialogView.findViewById(R.id.submitViewCartButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A cart emptied by deletes inside this dialog takes the else branch.
                if (cartHolder.cart.items.size() > 0) {
                    Intent intent = new Intent(ViewCartDialog.this.getActivity(), CheckoutActivity.class);
                    Intent prevIntent = getActivity().getIntent();
                    // Defaults to 0 when the calling screen's intent carries no category id.
                    intent.putExtra("selected_category_id", prevIntent.getIntExtra("selected_category_id", 0));
                    // Both the key and the value of this extra come from string resources.
                    intent.putExtra(ViewCartDialog.this.getResources().getString(R.string.previous_activity), ViewCartDialog.this.getResources().getString(R.string.products));
                    // A negative request code returns no result to this fragment, so this behaves
                    // like a plain activity start.
                    ViewCartDialog.this.startActivityForResult(intent, -1);
                } else {
                    Toast toast = Toast.makeText(ViewCartDialog.this.getActivity(), "Cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT);
                    toast.show();
                    dialog.dismiss();
                    // Only these two host types get a count refresh; any other host just sees the
                    // dialog close.
                    if (getActivity() instanceof ProductActivity) {
                        ((ProductActivity) getActivity()).updateCartCount();
                    } else if (getActivity() instanceof ProductInfoActivity) {
                        ((ProductInfoActivity) getActivity()).updateCartCount();
                    }
                }
            }
        });
        ((Button) dialogView.findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the cart as edited and only refreshes the host's count, so deletes
                // made here stay in effect.
                dialog.dismiss();
                if (getActivity() instanceof ProductActivity) {
                    ((ProductActivity) getActivity()).updateCartCount();
                } else if (getActivity() instanceof ProductInfoActivity) {
                    ((ProductInfoActivity) getActivity()).updateCartCount();
                }
            }
        });
        // Built the same way as the other dialogs: no title bar and a transparent background
        // behind the inflated layout.
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(this.dialogView);
        // Only Submit and Cancel close it, so each exit path runs the host count refresh or the
        // checkout start.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        return this.dialog;
    }

}
