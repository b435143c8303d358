/*
 * Click handler built from a PendingOrderCountTask, which it discards; pressing the button just
 * dismisses the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class PendingDismissListener implements DialogInterface.OnClickListener {

    public PendingDismissListener(PendingOrderCountTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
