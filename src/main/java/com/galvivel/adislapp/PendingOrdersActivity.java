/*
 * Lists the orders reported as pending and lets each one be viewed or closed. onCreate builds a
 * custom action-bar heading and starts PendingOrdersTask with no arguments. showPendingOrders
 * receives the raw JSON array text and inflates one pending_order_item card per order. Each card's
 * view button starts OrderDetailsTask with the order id alone, and its close button asks for
 * confirmation before starting CloseOrderTask with that id. showOrderDialog hands order JSON to a
 * ViewPendingOrderDialog.
 */
package com.galvivel.adislapp;

import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.ViewPendingOrderDialog;
import app.net.tasks.CloseOrderTask;
import app.net.tasks.OrderDetailsTask;
import app.net.tasks.PendingOrdersTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingOrdersActivity extends AppCompatActivity {

    /**
     * Two fixed decimals with half-even rounding, so a total of 7 shows as "7.00".
     */
    public DecimalFormat priceFormat=new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_orders);

        TextView headingTextView=new TextView(this);
        headingTextView.setTypeface(headingTextView.getTypeface(), Typeface.NORMAL);
        headingTextView.setText(getString(R.string.pending_orders));
        headingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.heading_text_size));
        headingTextView.setTextColor(getResources().getColor(R.color.colorwhite));
        headingTextView.setGravity(Gravity.LEFT);

        LinearLayout headerLayout=new LinearLayout(this);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(params);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(headingTextView);
        getSupportActionBar().setCustomView(headerLayout);

        // Shows the up arrow beside the heading.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

        new PendingOrdersTask(this).execute();
    }

    public void showPendingOrders(String pendingOrderResponse){
        try{
            LinearLayout pendingOrderLinearLayout=(LinearLayout)findViewById(R.id.pendingOrderLinearLayout);
            // Cleared first so a repeated call replaces the cards instead of appending duplicates.
            pendingOrderLinearLayout.removeAllViews();

            JSONArray pendingOrderArray = new JSONArray(pendingOrderResponse);
            // An empty array leaves the list blank, with no message shown.
            for(int i=0; i<pendingOrderArray.length(); i++){
                JSONObject pendingOrderObj=(JSONObject)pendingOrderArray.get(i);
                final String orderId=pendingOrderObj.getString("orders_id");
                LinearLayout pendingOrderItemLayout=(LinearLayout)LayoutInflater.from(this).
                                                        inflate(R.layout.pending_order_item,null);

                // A yyyy-MM-dd server date is shown as "Date - " followed by the day-first form,
                // and a mismatched value throws into the error dialog.
                Date orderDate = new SimpleDateFormat("yyyy-MM-dd").parse(pendingOrderObj.getString("order_date"));
                TextView orderDateTextView=(TextView)pendingOrderItemLayout.findViewById(R.id.orderDateTextView);
                orderDateTextView.setText("Date - "+new SimpleDateFormat("dd-MM-yyyy").format(orderDate));

                TextView pendginCustomerTextView=(TextView)pendingOrderItemLayout.findViewById(R.id.customerTextView);
                pendginCustomerTextView.setText(pendingOrderObj.getString("customer_name"));
                TextView pendingMobileNoTextView=(TextView)pendingOrderItemLayout.findViewById(R.id.mobileNoTextView);
                pendingMobileNoTextView.setText(pendingOrderObj.getString("mobile_number"));
                TextView pendingOrderTotalTextView=(TextView)pendingOrderItemLayout.findViewById(R.id.orderTotalTextView);
                // Shows, for example, "Amount - 12.50" for a total_amount of "12.5", and a
                // non-numeric value throws into the error dialog.
                pendingOrderTotalTextView.setText("Amount - "+priceFormat.format(Double.valueOf(pendingOrderObj.getString("total_amount"))));

                Button viewOrderButton=(Button)pendingOrderItemLayout.findViewById(R.id.viewOrderButton);
                viewOrderButton.setTag(orderId);
                viewOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the order id is passed here, whereas the order history screen also
                        // passes a mode string.
                        new OrderDetailsTask(PendingOrdersActivity.this).execute((String) v.getTag());
                    }
                });

                Button closeOrderButton=(Button)pendingOrderItemLayout.findViewById(R.id.closeOrderButton);
                closeOrderButton.setTag(orderId);
                closeOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read from the clicked view's tag, and it holds the same id as the outer
                        // orderId for this card.
                        final String orderId=(String)v.getTag();

                        TextView title = new TextView(PendingOrdersActivity.this);
                        title.setBackgroundDrawable(new ColorDrawable(
                                getResources().getColor(R.color.colorPrimaryDark)));
                        title.setTextSize(20);
                        title.setTextColor(Color.WHITE);
                        title.setText(R.string.app_name);

                        TextView msg = new TextView(PendingOrdersActivity.this);
                        msg.setTextSize(16);
                        msg.setTextColor(getResources().getColor(R.color.colorFieldLabel));
                        // The leading newline and spaces pad the message away from the custom
                        // title.
                        msg.setText("\n"+"  Do you want to close this order?");

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PendingOrdersActivity.this);
                        alertDialogBuilder.setCustomTitle(title);
                        alertDialogBuilder.setView(msg);

                        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The close request is sent only on Yes, and No just cancels the
                                // dialog.
                                new CloseOrderTask(PendingOrdersActivity.this).execute(orderId);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });

                LinearLayout.LayoutParams texViewParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds 10 pixels of margin on every side of each card.
                texViewParams.setMargins(10,10,10,10);
                pendingOrderLinearLayout.addView(pendingOrderItemLayout, texViewParams);
            }
        }
        catch (Exception e) {
            // Any failure ends the loop, so cards built for earlier entries stay visible under the
            // error dialog.
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Status");
            builder.setMessage(R.string.error_message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Uses the same argument key and fragment tag as the order history screen but shows
     * ViewPendingOrderDialog. As it is not cancelable, only its own controls can dismiss it.
     */
    public void showOrderDialog(String ordersJson){
        Bundle params = new Bundle();
        params.putString("order_json", ordersJson);

        ViewPendingOrderDialog viewPendingOrderDialog = new ViewPendingOrderDialog();
        viewPendingOrderDialog.setArguments(params);
        viewPendingOrderDialog.setCancelable(false);
        viewPendingOrderDialog.show(getSupportFragmentManager(), "view_order_dialog");
    }
}
