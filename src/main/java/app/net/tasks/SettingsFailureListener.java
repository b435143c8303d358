/*
 * Dialog button handler for the settings failure alert; a click does nothing and the task argument
 * is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class SettingsFailureListener implements DialogInterface.OnClickListener {

    public SettingsFailureListener(AppSettingsTask settingsTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
