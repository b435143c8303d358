/*
 * Handles a click by dialing the contact number from string resources when
 * ProductActivity.hasPermissions reports the call permission as held, and otherwise only requests
 * that permission, so that click places no call.
 */
package app.catalog;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.galvivel.adislapp.ProductActivity;
import com.galvivel.adislapp.R;

public class CallPermissionClickListener implements View.OnClickListener {

    public final ProductActivity activity;

    public CallPermissionClickListener(ProductActivity productActivity) {
        activity = productActivity;
    }

    @Override
    public void onClick(View v) {
        String[] permissions = { Manifest.permission.CALL_PHONE };
        if (!ProductActivity.hasPermissions(activity, permissions)) {
            // 88 is the request code for the call permission
            ActivityCompat.requestPermissions(activity, permissions, 88);
        } else {
            // The number is stored on the activity before dialing, so the activity's contactNumber
            // field holds the value that was dialed.
            activity.contactNumber = activity.getResources().getString(R.string.contact_number);
            activity.dialNumber(activity.contactNumber);
        }
    }

}
