/*
 * Shows the shopping cart as an editable table, applies a server-supplied discount, and sends the
 * order as text through an external share intent. onCreate fills the customer fields from the
 * saved login preferences, wires the buttons to their listeners, draws the table with refreshCart
 * and starts DiscountDetailsTask, whose JSON reaches loadDiscount; loadDiscount sets minimumAmount
 * and discountPercent and redraws. refreshCart and shareInvoice both read the shared CartManager
 * singleton and compute the same discounted, rounded-up total from those two fields. Returning
 * from the share chooser (request 8) empties the cart and restarts the category screen, and
 * permission result 88 places the support call.
 */
package com.galvivel.adislapp;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.BackButtonListener;
import app.catalog.CartManager;
import app.catalog.PlaceOrderListener;
import app.catalog.SupportCallListener;
import app.catalog.UpdateProductDialog;
import app.net.tasks.DiscountDetailsTask;
import app.util.DialogHelper;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity{
    public long orderTimestamp=0;
    /**
     * Every price shown or shared uses two fixed decimals, so 12.5 prints as 12.50 and 3 as 3.00.
     */
    public DecimalFormat priceFormat = new DecimalFormat( "0.00");
    /**
     * Shared singleton, so the delete buttons below change the same cart the rest of the app sees.
     */
    public final CartManager cart = CartManager.getInstance();

    public String contactNumber="";
    /**
     * Both start at 0, so until loadDiscount succeeds every total passes the minimum check with a
     * 0% discount and only the rounding up to a whole rupee applies.
     */
    public double discountPercent=0, minimumAmount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        //setup the action bar with custom title
        TextView actionBarTextView = new TextView(this);
        actionBarTextView.setTypeface(actionBarTextView.getTypeface(), Typeface.NORMAL);
        actionBarTextView.setText(getString(R.string.submit_order));
        actionBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.heading_text_size));
        actionBarTextView.setTextColor(getResources().getColor(R.color.colorwhite));
        actionBarTextView.setGravity(Gravity.LEFT);

        //Custom layout for toolbar
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(actionBarTextView);

        getSupportActionBar().setCustomView(ll);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

        // The preferences file is named by the login_user_id string and holds the values
        // LoginActivity saved; a missing key falls back to an empty field.
        SharedPreferences pref = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE);

        EditText customerName = (EditText) findViewById(R.id.customerName);
        customerName.setText(pref.getString(getString(R.string.login_user_name), ""));

        EditText customerMobile = (EditText) findViewById(R.id.customerMobile);
        customerMobile.setText(pref.getString(getString(R.string.login_user_mobile),""));

        EditText customerAddress = (EditText) findViewById(R.id.customerAddress);
        customerAddress.setText(pref.getString(getString(R.string.login_user_address),""));

        Button addProductsButton = (Button) findViewById(R.id.addProductsButton);
        // The previous_activity extra sets the add-products button's visibility; any other value
        // leaves the visibility from the layout.
        if(getIntent().getStringExtra(getString(R.string.previous_activity)).equals(getString(R.string.order_history)))
            addProductsButton.setVisibility(View.VISIBLE);
        else if(getIntent().getStringExtra(getString(R.string.previous_activity)).equals(getString(R.string.products)))
                addProductsButton.setVisibility(View.GONE);

        addProductsButton.setOnClickListener(new BackButtonListener(this));
        Button submitOrderButton = (Button) findViewById(R.id.submitOrderButton);
        submitOrderButton.setOnClickListener(new PlaceOrderListener(this));

        //setup support call
        FloatingActionButton phoneButton = (FloatingActionButton) findViewById(R.id.phoneButton);
        phoneButton.setOnClickListener(new SupportCallListener(this));

        // Keeps the keyboard closed on entry even though the prefilled EditTexts could take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The table is drawn now without a discount, and drawn again when loadDiscount parses
        // the discount values, so a failed discount request still shows the cart.
        refreshCart();
        // The activity is passed to the task so its result can come back to this screen.
        DiscountDetailsTask task = new DiscountDetailsTask(this);
        task.execute();
    }

    public void refreshCart(){
        TableLayout table = (TableLayout) findViewById(R.id.checkoutProductTableLayout);
        // Each call rebuilds the table from scratch; without clearing, every redraw after a delete
        // or discount load would append a second copy of the rows.
        table.removeAllViews();
        String productName, productCategory;
        double productPrice,totalPrice=0, discountedPrice=0;
        // One row per cart key, and the key is set as the tag on every cell so one kind of
        // listener can find its item from the clicked view.
        for(String id: cart.cart.items.keySet()) {
            productName = cart.cart.getItem(id).productName;
            productCategory = cart.cart.getItem(id).uomName;
            productPrice = cart.cart.getItem(id).price;

            TextView name = new TextView(this); name.setTag(id);
            name.setText(productName);
            name.setTextColor(getResources().getColor(R.color.colorFieldLabel));
            name.setGravity(Gravity.CENTER_VERTICAL);
            // Tapping the name opens UpdateProductDialog with the item key under product_index;
            // the dialog is not cancelable, so it must be closed through its own controls.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productId =(String) v.getTag();

                    Bundle bundle = new Bundle();
                    bundle.putString("product_index", productId);

                    UpdateProductDialog productDialog = new UpdateProductDialog();
                    productDialog.setArguments(bundle);
                    productDialog.setCancelable(false);
                    productDialog.show(getSupportFragmentManager(), "update_product_dialog");
                }
            });

            TextView category = new TextView(this); category.setTag(id);
            category.setText(productCategory);
            category.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            category.setTextColor(getResources().getColor(R.color.colorFieldLabel));
            category.setGravity(Gravity.CENTER_VERTICAL);
            // The edit icon on the right of the unit cell marks the row as editable; this cell
            // opens the same dialog as the name.
            category.setCompoundDrawablesWithIntrinsicBounds(0,0,android.R.drawable.ic_menu_edit,0);
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productId =(String) v.getTag();

                    Bundle bundle = new Bundle();
                    bundle.putString("product_index", productId);

                    UpdateProductDialog productDialog = new UpdateProductDialog();
                    productDialog.setArguments(bundle);
                    productDialog.setCancelable(false);
                    productDialog.show(getSupportFragmentManager(), "update_product_dialog");
                }
            });


            TextView price = new TextView(this); price.setTag(id);
            price.setText(priceFormat.format(productPrice));
            price.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
            price.setTextColor(getResources().getColor(R.color.colorFieldLabel));
            price.setGravity(Gravity.CENTER_VERTICAL);

            // The price cell opens the same update dialog as the name and unit cells.
            price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productId =(String) v.getTag();

                    Bundle bundle = new Bundle();
                    bundle.putString("product_index", productId);

                    UpdateProductDialog productDialog = new UpdateProductDialog();
                    productDialog.setArguments(bundle);
                    productDialog.setCancelable(false);
                    productDialog.show(getSupportFragmentManager(), "update_product_dialog");
                }
            });


            ImageButton delete = new ImageButton(this); delete.setTag(id);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            delete.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productId =(String) v.getTag();
                    // Removes the item straight from the items map and redraws, so the row,
                    // discount and total all update at once.
                    cart.cart.items.remove(productId);
                    refreshCart();
                }
            });

            TableRow row = new TableRow(this);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
            params.setMargins(0,5,0,5);
            row.setLayoutParams(params);
            // Cells get width 0 and weights 0.5, 0.2, 0.2 and 0.1, which add up to this sum, so
            // each column takes that share of the row width.
            row.setWeightSum(1f);

            // Adds the item's price field as it is; nothing here multiplies by a quantity.
            totalPrice += productPrice;
            //text into table cell with some other properties

            name.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.5f));
            category.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.2f));
            price.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.2f));
            delete.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.1f));
            row.addView(name);
            row.addView(category);
            row.addView(price);
            row.addView(delete);

            table.addView(row);
        }
        discountedPrice=0;
        // Example: items at 199.50 and 250.25 give 449.75; with a minimum of 400 and 5% the
        // discount is 22.4875 (shown 22.49) and the total 427.2625; below the minimum the discount
        // stays 0.
        if(totalPrice >= minimumAmount){
            discountedPrice = (discountPercent/100.0)*totalPrice;
            totalPrice=totalPrice-discountedPrice;
            // Rounds up to a whole rupee, so 427.2625 becomes 428.00; the discount line keeps its
            // unrounded value.
            totalPrice = Math.ceil(totalPrice);
        }

        TableRow row = new TableRow(this);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(0,5,0,5);
        row.setLayoutParams(params);
        row.setWeightSum(1f);

        //spacing left
        TableRow.LayoutParams spacingParams =new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.6f);
        TextView spacing = new TextView(this);
        spacing.setLayoutParams(spacingParams);

        //add text
        TextView category = new TextView(this);
        category.setText("Discount");
        category.setTextColor(getResources().getColor(R.color.colorFieldLabel));
        category.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.2f));
        //add price
        TextView price = new TextView(this);
        // Shows 0.00 whenever the total is below the minimum amount.
        price.setText(priceFormat.format(discountedPrice));
        price.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
        price.setTextColor(getResources().getColor(R.color.colorFieldLabel));
        price.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.2f));

        row.addView(spacing);
        row.addView(category);
        row.addView(price);

        TableRow.LayoutParams spacingParams2 =new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.6f);
        spacing = new TextView(this);
        spacing.setLayoutParams(spacingParams2);

        //add text
        TextView category2 = new TextView(this);
        category2.setText("Total (Rounded to 1 Rs.)");
        category2.setTextColor(getResources().getColor(R.color.colorFieldLabel));
        category2.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.2f));
        //add price
        TextView price2 = new TextView(this);
        price2.setText(priceFormat.format(totalPrice));
        price2.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
        price2.setTextColor(getResources().getColor(R.color.colorFieldLabel));
        price2.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 0.2f));

        TableRow row2 = new TableRow(this);
        // row2 takes the same params object as row, so both summary rows get the same margins.
        row2.setLayoutParams(params);
        row2.setWeightSum(1f);
        row2.addView(spacing);
        row2.addView(category2);
        row2.addView(price2);
        // The summary rows are added after the loop so they always sit last; an empty cart shows
        // only these two rows with 0.00.
        table.addView(row);
        table.addView(row2);

    }

    public void shareInvoice(){
        // Builds the plain-text order; the name, unit and price of each item go on one line joined
        // by hyphens.
        StringBuffer sb = new StringBuffer("\nOrder from ADISIL app");
        String productName, productCategory;
        double productPrice,totalPrice=0, discountPrice=0;
        CartManager cart = CartManager.getInstance();
        // Repeats the refreshCart total and discount math, so the shared text matches the screen
        // for the same minimumAmount and discountPercent.
        for(String id: cart.cart.items.keySet()) {
            productName = cart.cart.getItem(id).productName;
            productCategory = cart.cart.getItem(id).uomName;
            productPrice = cart.cart.getItem(id).price;
            sb.append("\n"+productName+"-"+productCategory+"-"+priceFormat.format(productPrice));
            totalPrice+=productPrice;
        }
        if(totalPrice >= minimumAmount){
            discountPrice = (discountPercent/100.0)*totalPrice;
            totalPrice=totalPrice-discountPrice;
            totalPrice=Math.ceil(totalPrice);
        }

        EditText customerName = (EditText) findViewById(R.id.customerName);
        EditText customerMobile = (EditText) findViewById(R.id.customerMobile);
        EditText customerAddress = (EditText) findViewById(R.id.customerAddress);
        RadioButton cashOption = (RadioButton) findViewById(R.id.radioCash);
        RadioButton cardOption = (RadioButton) findViewById(R.id.radioCard);
        // Cash is the default when neither radio button is checked.
        String paymentOption = getString(R.string.cash);
        if(cashOption.isChecked())
            paymentOption=getString(R.string.cash);
        else if(cardOption.isChecked())
                paymentOption=getString(R.string.card);
        sb.append(DialogHelper.createBuilder("\n\n Discount Amount-").append(priceFormat.format(discountPrice)).toString());
        sb.append("\n\n Total (Rounded to 1 Rupee)-"+priceFormat.format(totalPrice));
        sb.append("\n Payment by-"+paymentOption);
        // The customer details come from the fields as edited now, not from the saved preferences.
        sb.append("\n\n"+customerName.getText().toString());
        sb.append("\n"+customerMobile.getText().toString());
        sb.append("\n"+customerAddress.getText().toString());

        String number = getResources().getString(R.string.whatsapp_number);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);

        // Uri.encode escapes the newlines and spaces, so the whole order travels as a single text
        // query parameter to the number in the whatsapp_number resource.
        sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+number +"&text=" + Uri.encode(sb.toString())));

        // Request code 8 ties the return from the chooser to onActivityResult.
        startActivityForResult(Intent.createChooser(sendIntent,"Share Invoice via"),8);

    }

    public void loadDiscount(String myjson){
        try {
            JSONArray jsonList = new JSONArray(myjson);
            // Only the first array element is read; an empty array leaves the discount values and
            // the table unchanged.
            if (jsonList.length() > 0) {

                JSONObject obj = (JSONObject) jsonList.get(0);
                // Both values arrive as strings and are parsed here; if discount_percent then
                // fails, minimumAmount keeps its new value while discountPercent keeps the old
                // one.
                minimumAmount = Double.parseDouble(obj.getString("minimum_amount"));
                discountPercent = Double.parseDouble(obj.getString("discount_percent"));

                refreshCart();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Status");
            builder.setMessage(R.string.error_message);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });


            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public final void callNumber(String number){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Builds a tel: URI from the trimmed number; ACTION_CALL dials right away and needs the
        // CALL_PHONE permission to be granted.
        callIntent.setData(Uri.parse(
                DialogHelper.createBuilder("tel:")
                        .append(number.trim()).toString()));
        startActivity(callIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, so coming back from the chooser by any path clears the cart.
        if(requestCode == 8) {
            CartManager.getInstance().reset();

            Intent shopIntent = new Intent(this, ProductCategoryActivity.class);
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so back cannot return to
            // this checkout after the cart has been reset.
            shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //to clear stack
            shopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shopIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(shopIntent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the permission request with code 88 is handled here; the number comes from the
        // contact_number resource.
        if (requestCode == 88) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                contactNumber = getResources().getString(R.string.contact_number);
                callNumber(contactNumber);
            } else {
                // permission denied
                Toast.makeText(this,"App not allowed to make call",Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Below Android M permissions are granted at install, so this returns true; a null context
        // or array, or an empty array, also returns true, and the first permission not granted
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
