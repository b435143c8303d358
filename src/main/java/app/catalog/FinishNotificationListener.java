/*
 * Dialog button handler that finishes the notification handler activity it was built with; the
 * dialog and button index passed to onClick are ignored.
 */
package app.catalog;

import android.content.DialogInterface;

import com.galvivel.adislapp.NotificationHandlerActivity;

public class FinishNotificationListener implements DialogInterface.OnClickListener {

    public final NotificationHandlerActivity activity;

    public FinishNotificationListener(NotificationHandlerActivity notificationHandlerActivity) {
        activity = notificationHandlerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }

}
