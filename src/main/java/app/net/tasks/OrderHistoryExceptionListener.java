/*
 * Button handler for the dialog OrderHistoryTask shows when handing off the reply throws; it only
 * closes the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class OrderHistoryExceptionListener implements DialogInterface.OnClickListener {

    public OrderHistoryExceptionListener(OrderHistoryTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
