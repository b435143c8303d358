/*
 * Dialog showing one pending order from the JSON array string passed as the "order_json" argument,
 * one element per ordered line. Each element adds a row of product name, unit and price and
 * rewrites the header's date, total amount, customer name, mobile number and address, so the
 * header shows the last element's values. Any JSON, cast or date error is printed and reported in
 * an alert, and the dialog still opens with the rows added before the error. Its only button
 * closes it; it offers no reorder.
 */
package app.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvivel.adislapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPendingOrderDialog extends DialogFragment {

    public View dialogView;
    public Dialog dialog;
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_pending_order_dialog, new LinearLayout(getActivity()), false);
        try {
            Bundle args = getArguments();
            if (args != null) {
                TableLayout tableLayout = dialogView.findViewById(R.id.viewOrderFragmentTableLayout);
                // Clears the inflated table before the order lines are added.
                tableLayout.removeAllViews();
                // A missing argument becomes "", which fails to parse as a JSON array and goes
                // straight to the catch block.
                String orderJson = args.getString("order_json", "");
                JSONArray orderRecords = new JSONArray(orderJson);
                for (int i = 0; i < orderRecords.length(); i++) {
                    // A non-object element fails this cast, and that failure is caught like a JSON
                    // error.
                    JSONObject objectAtIndex = (JSONObject) orderRecords.get(i);
                    String productName = objectAtIndex.getString("product_name");
                    String uomName = objectAtIndex.getString("uom_name");
                    double productPrice = objectAtIndex.getDouble("product_price");
                    String orderDateStr = objectAtIndex.getString("order_date");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date orderDate = sdf.parse(orderDateStr);
                    // Reformats the year-month-day input with the day first. The header fields are
                    // overwritten on each pass, and a missing customer or address key throws and
                    // stops the loop at that element.
                    sdf = new SimpleDateFormat("dd-MM-yyyy");
                    ((TextView) dialogView.findViewById(R.id.orderDateTextView)).setText("Date - " + sdf.format(orderDate));
                    ((TextView) dialogView.findViewById(R.id.orderAmountTextView)).setText("Amount - " + priceFormat.format(Double.valueOf(objectAtIndex.getString("total_amount"))));
                    ((TextView) dialogView.findViewById(R.id.customerNameTextView)).setText("Name - " + objectAtIndex.getString("customer_name"));
                    ((TextView) dialogView.findViewById(R.id.mobileNoTextView)).setText("Mobile - " + objectAtIndex.getString("mobile_number"));
                    ((TextView) dialogView.findViewById(R.id.addressTextView)).setText("Address - " + objectAtIndex.getString("customer_address"));
                    TextView productName_cell = new TextView(tableLayout.getContext());
                    productName_cell.setText(productName);
                    productName_cell.setTextColor(getResources().getColor(R.color.colorFieldLabel));
                    TextView productUom_cell = new TextView(tableLayout.getContext());
                    productUom_cell.setText(uomName);
                    productUom_cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    productUom_cell.setTextColor(getResources().getColor(R.color.colorFieldLabel));
                    TextView productPrice_cell = new TextView(tableLayout.getContext());
                    productPrice_cell.setText(priceFormat.format(productPrice));
                    productPrice_cell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    productPrice_cell.setTextColor(getResources().getColor(R.color.colorFieldLabel));
                    TableRow tableRow = new TableRow(tableLayout.getContext());
                    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    tableParams.setMargins(0, 5, 0, 5);
                    tableRow.setLayoutParams(tableParams);
                    tableRow.setWeightSum(1);
                    // Weights 0.60, 0.20 and 0.20 add up to the row's weight sum of 1, so the name
                    // gets three fifths of the width.
                    productName_cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.60f));
                    productName_cell.setGravity(Gravity.CENTER_VERTICAL);
                    productUom_cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f));
                    productUom_cell.setGravity(Gravity.CENTER_VERTICAL);
                    productUom_cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    productPrice_cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f));
                    productPrice_cell.setGravity(Gravity.CENTER_VERTICAL);
                    // This overrides the end alignment set when the price cell was created, so the
                    // price is centered.
                    productPrice_cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tableRow.addView(productName_cell);
                    tableRow.addView(productUom_cell);
                    tableRow.addView(productPrice_cell);
                    tableLayout.addView(tableRow);
                }
            }
        } catch (Exception e) {
            // Rows built before the failing element remain visible under the alert.
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Status");
            builder.setMessage(R.string.error_message);
            // The positive button's listener does nothing, so pressing it only closes the alert.
            builder.setPositiveButton(android.R.string.yes, new ViewPendingOrderOkListener(ViewPendingOrderDialog.this));
            builder.create().show();
        }
        ((Button) dialogView.findViewById(R.id.cancelViewOrderButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing changes nothing else; the dialog keeps no state beyond its own views.
                dialog.dismiss();
            }
        });
        // No title and a transparent background; with cancel and outside-touch both disabled, only
        // the cancel button closes it.
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(this.dialogView);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        return this.dialog;
    }

}
