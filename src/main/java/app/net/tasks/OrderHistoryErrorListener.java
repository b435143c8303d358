/*
 * Button handler for the dialog OrderHistoryTask shows on a network failure; pressing it only
 * closes the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class OrderHistoryErrorListener implements DialogInterface.OnClickListener {

    public OrderHistoryErrorListener(OrderHistoryTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
