/*
 * Button handler for the order dialog's error alert; it takes no action, and the dialog passed in
 * is not kept.
 */
package app.catalog;

import android.content.DialogInterface;

public class ViewOrderOkListener implements DialogInterface.OnClickListener {

    public ViewOrderOkListener(ViewOrderDialog viewOrderDialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }

}
