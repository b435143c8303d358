/*
 * Click handler taking a ProductUpdateTask that it discards; pressing the button only dismisses
 * the dialog.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class NoOpDismissListener implements DialogInterface.OnClickListener {

    public NoOpDismissListener(ProductUpdateTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
