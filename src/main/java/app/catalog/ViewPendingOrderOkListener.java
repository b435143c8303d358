/*
 * Button handler for the pending-order error alert; it takes no action, so pressing the button
 * only lets the alert close.
 */
package app.catalog;

import android.content.DialogInterface;

public class ViewPendingOrderOkListener implements DialogInterface.OnClickListener {

    public ViewPendingOrderOkListener(ViewPendingOrderDialog viewOrderDialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }

}
