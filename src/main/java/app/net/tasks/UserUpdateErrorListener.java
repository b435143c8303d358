/*
 * Dialog button handler for the user-update error alert; a click does nothing and the task
 * argument is dropped.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class UserUpdateErrorListener implements DialogInterface.OnClickListener {

    public UserUpdateErrorListener(UserUpdateTask userUpdateTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
