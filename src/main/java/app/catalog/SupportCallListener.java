/*
 * Asks for confirmation before calling support from the checkout screen. A dialog with a coloured
 * custom title asks whether to continue. Yes requests CALL_PHONE if it is not yet granted;
 * otherwise it reads the contact number from resources, stores it on the activity and dials it
 * through callNumber. No cancels the dialog.
 */
package app.catalog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.galvivel.adislapp.CheckoutActivity;
import com.galvivel.adislapp.R;

public class SupportCallListener implements View.OnClickListener {
    
	public final CheckoutActivity activity;
	
    public SupportCallListener(CheckoutActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {		
		TextView title = new TextView(activity);
		// Title Color
		title.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.colorPrimaryDark))); 
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setText(R.string.app_name);
		
		TextView msg = new TextView(activity);
		msg.setTextSize(16);
		msg.setTextColor(activity.getResources().getColor(R.color.colorFieldLabel));
		msg.setText("\n  Now you will be redirected to Brightmart support");
		
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setCustomTitle(title); 
		adb.setView(msg);
		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
        		String[] permissions = { Manifest.permission.CALL_PHONE };
		        // When the permission is missing, this tap places no call. The permission result
		        // is delivered to the activity with request code 88.
		        if (!CheckoutActivity.hasPermissions(activity, permissions)){
				    //permission not granted, request it.
				    ActivityCompat.requestPermissions(activity, permissions, 88);
			    }
				else{
					//get the support number from the resources and then call to that number.
					activity.contactNumber = activity.getResources().getString(R.string.contact_number);
					activity.callNumber(activity.contactNumber);
			    }
		    }
		});
		adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		    }
		});
        // A new dialog is built on every tap.
        adb.create().show();
	}
}
