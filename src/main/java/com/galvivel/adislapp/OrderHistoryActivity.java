/*
 * Shows the logged-in user's past orders as a table and lets each order be viewed or placed again.
 * onCreate wires the navigation drawer and its header from the login values kept in shared
 * preferences. It then starts OrderHistoryTask with the stored user id, or "0" when none is
 * stored. showOrderHistory takes the raw JSON array text and builds one table row per order, and
 * each row's two buttons start OrderDetailsTask with the order id and a mode string.
 * showOrderDialog hands order JSON to a ViewOrderDialog, and reorder replaces the shared
 * CartManager contents with an order's priced items before opening checkout.
 */
package com.galvivel.adislapp;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.catalog.CartItem;
import app.catalog.CartManager;
import app.catalog.ViewOrderDialog;
import app.net.tasks.OrderDetailsTask;
import app.net.tasks.OrderHistoryTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryActivity extends AppCompatActivity {

    /**
     * Always two decimals with at least one integer digit, so 12.5 becomes "12.50" and 0.456
     * becomes "0.46", since DecimalFormat rounds half-even by default.
     */
    public DecimalFormat priceFormat=new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);

        DrawerLayout drawerLayout=(DrawerLayout)findViewById(R.id.adisilDrawerLayout);
        ActionBarDrawerToggle drawerToggle=new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open,R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Called after the listener is added so the toggle's indicator matches whether the drawer
        // is currently open.
        drawerToggle.syncState();

        // With the default indicator disabled, the toggle no longer opens the drawer on a toolbar
        // tap by itself, so the custom icon needs the click listener set below to open and close
        // it.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.menu_icon));
        // toolbar navigation icon toggles the drawer
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                else{
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView=(NavigationView)findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener(){
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer is closed before the next activity starts, so it is not left open
                // when the user comes back to this screen.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();

                if(menuItem.getItemId()==R.id.menu_shop_now){
                    Intent intent=new Intent(OrderHistoryActivity.this, ProductCategoryActivity.class);
                    OrderHistoryActivity.this.startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_order_history){
                    // No flags are added, so this stacks a fresh copy of this screen on top of the
                    // current one, and that copy fetches the history again.
                    Intent intent=new Intent(OrderHistoryActivity.this, OrderHistoryActivity.class);
                    OrderHistoryActivity.this.startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_feedback){
                    Intent intent=new Intent(OrderHistoryActivity.this, FeedbackActivity.class);
                    OrderHistoryActivity.this.startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_about_us){
                    Intent intent=new Intent(OrderHistoryActivity.this, AboutusActivity.class);
                    OrderHistoryActivity.this.startActivity(intent);
                }
                else if(menuItem.getItemId()== R.id.menu_profile){
                    Intent intent=new Intent(OrderHistoryActivity.this, ProfileActivity.class);
                    OrderHistoryActivity.this.startActivity(intent);
                }
                else if(menuItem.getItemId()== R.id.menu_logout){
                    SharedPreferences.Editor editor=OrderHistoryActivity.this.getSharedPreferences(getString(R.string.login_user_id),
                            Context.MODE_PRIVATE).edit();
                    editor.putString(getString(R.string.login_user_id),null);
                    editor.putString(getString(R.string.login_user_mobile),null);
                    editor.putString(getString(R.string.login_user_name),null);
                    editor.putString(getString(R.string.login_user_address),null);
                    // commit writes synchronously, so the cleared login is stored before
                    // LoginActivity starts and reads it.
                    editor.commit();

                    // Empties the process-wide cart so the next user to log in does not inherit
                    // these items.
                    CartManager.getInstance().reset();

                    Intent intent=new Intent(OrderHistoryActivity.this, LoginActivity.class);
                    // If LoginActivity is already in the back stack, the activities above it are
                    // cleared. finish() removes this screen in either case, so Back cannot return
                    // to it after logout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    OrderHistoryActivity.this.startActivity(intent);
                    OrderHistoryActivity.this.finish();
                }

                return true;
            }
        });
        View headerView = navigationView.getHeaderView(0);
        TextView navHeaderTextView=(TextView)headerView.findViewById(R.id.navHeaderTextView);
        navHeaderTextView.setText(getString(R.string.app_name)+" - 1.4");
        SharedPreferences sharedPreferences=OrderHistoryActivity.this.getSharedPreferences(getString(R.string.login_user_id),
                Context.MODE_PRIVATE);

        TextView profileHeaderTextView=(TextView)headerView.findViewById(R.id.profileHeaderTextView);
        // The header reads "name - mobile", and with nothing stored it shows just " - ".
        profileHeaderTextView.setText(sharedPreferences.getString(getString(R.string.login_user_name),"")+ " - "+
                                        sharedPreferences.getString(getString(R.string.login_user_mobile),""));

        ImageView profileHeaderImageView=(ImageView)headerView.findViewById(R.id.profileHeaderImageView);
        profileHeaderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OrderHistoryActivity.this, ProfileActivity.class);
                OrderHistoryActivity.this.startActivity(intent);
            }
        });

        // A missing id is sent as "0" instead of null, so the task always receives a string.
        String userId=sharedPreferences.getString(getString(R.string.login_user_id),"0");
        new OrderHistoryTask(OrderHistoryActivity.this).execute(userId);
    }

    public void showOrderHistory(String orderHistoryResponse){
        try {
            TableLayout orderHistoryTable=(TableLayout)findViewById(R.id.orderHistoryTable);
            // Cleared first so that calling this again replaces the rows instead of appending a
            // second copy.
            orderHistoryTable.removeAllViews();

            JSONArray historyArray = new JSONArray(orderHistoryResponse);
            // An empty array leaves the table blank, with no message shown.
            if(historyArray.length() > 0) {
                TextView[] dateTextView = new TextView[historyArray.length()];
                TextView[] amountTextView = new TextView[historyArray.length()];
                Button[] viewOrderButton = new Button[historyArray.length()];
                Button[] reorderButton = new Button[historyArray.length()];

                for (int i = 0; i < historyArray.length(); i++) {
                    JSONObject historyObj = (JSONObject) historyArray.get(i);
                    // The server date is reparsed and shown day first. A value that does not match
                    // yyyy-MM-dd throws a ParseException and lands in the error dialog below.
                    Date orderDate = new SimpleDateFormat("yyyy-MM-dd").parse(historyObj.getString("order_date"));

                    dateTextView[i] = new TextView(this);
                    dateTextView[i].setTextColor(getResources().getColor(R.color.colorFieldLabel));
                    dateTextView[i].setText(new SimpleDateFormat("dd-MM-yyyy").format(orderDate));
                    dateTextView[i].setGravity(android.view.Gravity.CENTER);

                    amountTextView[i] = new TextView(this);
                    amountTextView[i].setTextColor(getResources().getColor(R.color.colorFieldLabel));
                    // total_amount is read as text and parsed with Double.valueOf, so "12.5" shows
                    // as "12.50", while a non-numeric value throws and leads to the error dialog.
                    amountTextView[i].setText(priceFormat.format(Double.valueOf(historyObj.getString("total_amount"))));
                    amountTextView[i].setGravity(Gravity.CENTER);

                    viewOrderButton[i] = new Button(this);
                    viewOrderButton[i].setBackground(getResources().getDrawable(R.drawable.round_corner_button));
                    // The order id travels on the button's tag, so the click handler reads it from
                    // the clicked view instead of from loop variables.
                    viewOrderButton[i].setTag(historyObj.getString("orders_id"));
                    viewOrderButton[i].setText(getString(R.string.view_order));
                    viewOrderButton[i].setTextColor(getColor(R.color.colorwhite));
                    viewOrderButton[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    viewOrderButton[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The view and reorder buttons start the same task and differ only in
                            // this second argument, the view_order or reorder string.
                            new OrderDetailsTask(OrderHistoryActivity.this)
                                    .execute(view.getTag(),getString(R.string.view_order));
                        }
                    });

                    reorderButton[i] = new Button(this);
                    reorderButton[i].setBackground(getResources().getDrawable(R.drawable.round_corner_button));
                    reorderButton[i].setTag(historyObj.getString("orders_id"));
                    reorderButton[i].setText(getString(R.string.reorder));
                    reorderButton[i].setTextColor(getColor(R.color.colorwhite));
                    reorderButton[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    reorderButton[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new OrderDetailsTask(OrderHistoryActivity.this)
                                    .execute(view.getTag(),getString(R.string.reorder));
                        }
                    });

                    TableRow tableRow = new TableRow(this);
                    TableLayout.LayoutParams tableRowParam=new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
                    // Adds 5 pixels of space above and below each row.
                    tableRowParam.setMargins(0,5,0,5);
                    tableRow.setLayoutParams(tableRowParam);
                    // Weights 0.4 + 0.3 + 0.3 + 0.3 add up to this sum of 1.3, and each child has
                    // width 0. So the date takes 4/13 of the row, and the amount and each button
                    // take 3/13.
                    tableRow.setWeightSum(1.3f);

                    TableRow.LayoutParams dateParam= new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,0.4f);
                    dateTextView[i].setLayoutParams(dateParam);
                    TableRow.LayoutParams amountParam= new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,0.3f);
                    amountTextView[i].setLayoutParams(amountParam);
                    TableRow.LayoutParams viewOrderButtonParam= new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,0.3f);
                    viewOrderButton[i].setLayoutParams(viewOrderButtonParam);
                    reorderButton[i].setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,0.3f));

                    tableRow.addView(dateTextView[i]);
                    tableRow.addView(amountTextView[i]);
                    tableRow.addView(viewOrderButton[i]);
                    tableRow.addView(reorderButton[i]);

                    orderHistoryTable.addView(tableRow);
                }
            }

        } catch (Exception e) {
            // Any failure ends the loop, so rows added for earlier entries stay in the table under
            // the error dialog.
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Status");
            builder.setMessage(R.string.error_message);
            // The button only dismisses the dialog, and the screen keeps whatever rows it already
            // built.
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Passes the JSON text unchanged under the "order_json" key. Because the dialog is not
     * cancelable, Back or an outside tap cannot dismiss it, and only its own controls can.
     */
    public void showOrderDialog(String ordersJson){
        Bundle params = new Bundle();
        params.putString("order_json", ordersJson);

        ViewOrderDialog viewOrderDialog = new ViewOrderDialog();
        viewOrderDialog.setArguments(params);
        viewOrderDialog.setCancelable(false);
        viewOrderDialog.show(getSupportFragmentManager(), "view_order_dialog");
    }

    /**
     * Expects a JSON array of product objects, each with product_id, uom_name, product_price,
     * product_name and uom_id.
     */
    public void reorder(String ordersJson){
        try{
            CartManager cartManager= CartManager.getInstance();
            // The cart is reset before any parsing. If a later entry fails, the cart is left
            // holding only the items added before the failure, and checkout is not opened.
            cartManager.reset();

            JSONArray productsJsonArray= new JSONArray(ordersJson);
            for(int i=0; i<productsJsonArray.length(); i++){
                JSONObject prodObj=(JSONObject)productsJsonArray.get(i);
                int productId=prodObj.getInt("product_id");
                String uomName=prodObj.getString("uom_name");
                double productPrice=prodObj.getDouble("product_price");
                // Items priced zero or less are dropped, so an order of three products where one
                // has price 0 puts two items in the cart.
                if(productPrice > 0) {
                    CartItem cartItem = new CartItem();
                    cartItem.productId = productId;
                    cartItem.productName = prodObj.getString("product_name");
                    cartItem.uomId = prodObj.getInt("uom_id");
                    cartItem.uomName = uomName;
                    cartItem.price = productPrice;

                    // unique cart key: timestamp + random UUID + unit + product id
                    String tag = (new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(Calendar.getInstance().getTime())) + UUID.randomUUID().toString() + uomName + productId;
                    // The timestamp has one-second resolution, so the random UUID is what keeps
                    // keys distinct when several items, or the same product and unit twice, are
                    // added within one second.
                    cartManager.cart.items.put(tag, cartItem);
                }
            }
            Intent intent=new Intent(OrderHistoryActivity.this, CheckoutActivity.class);
            // Marks the checkout screen as opened from order history by passing the order_history
            // string under the previous_activity key.
            intent.putExtra(getString(R.string.previous_activity),getString(R.string.order_history));
            OrderHistoryActivity.this.startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Status");
            builder.setMessage(R.string.error_message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alert=builder.create();
            alert.show();
        }
    }

}
