/*
 * Button handler for OrderDetailsTask's error dialog; it keeps no state, so pressing it just
 * closes the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class OrderDetailsErrorListener implements DialogInterface.OnClickListener {

    public OrderDetailsErrorListener(OrderDetailsTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
