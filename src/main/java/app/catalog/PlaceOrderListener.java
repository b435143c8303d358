/*
 * Builds an order from the shared cart and submits it when the place-order button is tapped. Taps
 * within 500 ms of the previous one are ignored. Each cart entry becomes a JSON line of product,
 * unit and price, and the prices are summed and checked against the activity's minimum order
 * amount. An order that reaches the minimum gets the activity's discount, the customer fields and
 * the payment choice, and goes with the item array to a background SubmitOrderTask. An empty cart
 * or a short total shows a toast, and any exception shows an error dialog.
 */
package app.catalog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import app.net.tasks.SubmitOrderTask;

import com.galvivel.adislapp.CheckoutActivity;
import com.galvivel.adislapp.R;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderListener implements View.OnClickListener {
    
	public final CheckoutActivity activity;
	
    public PlaceOrderListener(CheckoutActivity activity)
    {
        this.activity = activity;
    }
	
	@Override
	public void onClick(View v) {
    	try
        {
	    	// The timestamp lives on the activity, so the check spans separate taps. For example,
	    	// a second tap 300 ms after the first returns here without submitting.
	    	if (SystemClock.elapsedRealtime() - activity.orderTimestamp < 500){
	    		return;
	    	}
	    	activity.orderTimestamp = SystemClock.elapsedRealtime();
	    	
	    	Toast toast;
	    	CartManager cartManager = CartManager.getInstance();
	    	
	    	if (cartManager.cart.items.size() > 0)
	    	{
		    	Calendar c = Calendar.getInstance();
			    // Calendar months start at zero, hence the +1. Fields are not zero-padded, so 5
			    // March comes out as year-3-5.
			    String orderDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
			    
			    Iterator<String> iterator = cartManager.cart.items.keySet().iterator();
		        
			    JSONArray jsonOrderItems = new JSONArray();
			    double totalAmount = 0.0;
			    
			    while(iterator.hasNext()) {
			    	String itemKey = iterator.next();
			    	
			    	int productId = cartManager.cart.getItem(itemKey).productId;
			    	int uomId = cartManager.cart.getItem(itemKey).uomId;
			    	double price = cartManager.cart.getItem(itemKey).price;
			    	
			    	JSONObject objProductPrice = new JSONObject();
					objProductPrice.put("product_id", productId);
					objProductPrice.put("uom_id", uomId);
					objProductPrice.put("product_price", price);
					
					jsonOrderItems.put(objProductPrice);
					// Each cart entry adds its price once. No quantity is multiplied in here.
					totalAmount+=price;
			    }
			    
			    // For example, with a minimum of 500 and items totalling 420, the toast below is
			    // shown and nothing is sent.
			    if (activity.minimumAmount > totalAmount) {
			    	toast = Toast.makeText(activity.getApplicationContext(), "Your minimum order amount should be Rs. " + activity.minimumAmount, Toast.LENGTH_SHORT);
			    }		    	
				else {
					double discountAmount = activity.discountPercent / 100.0 * totalAmount;
					// For example, a 1049.50 total with 10 percent off gives a 104.95 discount,
					// and ceil(944.55) = 945 becomes the net total. The discount itself is sent
					// unrounded.
					double netTotalAmount = Math.ceil(totalAmount - discountAmount);
					
					SharedPreferences userPref = activity.getSharedPreferences(activity.getString(R.string.login_user_id), Context.MODE_PRIVATE);
					String userId = userPref.getString(activity.getString(R.string.login_user_id), "0");
					String customerName = ((EditText)activity.findViewById(R.id.customerName)).getText().toString();
					String customerMobile = ((EditText)activity.findViewById(R.id.customerMobile)).getText().toString();
					String customerAddress = ((EditText)activity.findViewById(R.id.customerAddress)).getText().toString();
					RadioButton radioButtonCash = (RadioButton) activity.findViewById(R.id.radioCash);
					RadioButton radioButtonCard = (RadioButton) activity.findViewById(R.id.radioCard);
					// Cash is used when neither radio button is checked.
					String paymentType = activity.getString(R.string.cash);
				
					if (radioButtonCash.isChecked()) {
						paymentType = activity.getString(R.string.cash);
					} 
					else if (radioButtonCard.isChecked()) {
						paymentType = activity.getString(R.string.card);
					}
					
					JSONObject jsonOrder = new JSONObject();
					jsonOrder.put("order_date", orderDate);
					jsonOrder.put("user_id", userId);
					jsonOrder.put("customer_name", customerName);
					jsonOrder.put("mobile_number", customerMobile);
					jsonOrder.put("customer_address", customerAddress);
					jsonOrder.put("discount_amount", discountAmount);
					jsonOrder.put("total_amount", netTotalAmount);
					jsonOrder.put("payment_type", paymentType);
					
					// Returning here skips toast.show, since no toast was built on this path.
					new SubmitOrderTask(activity).execute(jsonOrder, jsonOrderItems);
				    return;
				}
	    	}
	    	else
	    	{
	    		toast = Toast.makeText(activity.getApplicationContext(), "Your cart is empty, pls add atleast one product.", Toast.LENGTH_SHORT);
	    	}
	    	toast.show();
	    	
        } catch (Exception ex) {
		    // JSON errors and any other exception from the steps above end here. The dialog's
		    // button only closes the dialog.
		    ex.printStackTrace();
		    
	        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
	        adb.setTitle("Status");
	        adb.setMessage(R.string.error_message);
	        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
					
	            }
	        });
	        adb.create().show();
		}
	}
}
