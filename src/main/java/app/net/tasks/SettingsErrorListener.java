/*
 * Dialog button handler for the settings error alert; a click does nothing and the task argument
 * is not kept.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class SettingsErrorListener implements DialogInterface.OnClickListener {

    public SettingsErrorListener(AppSettingsTask settingsTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
