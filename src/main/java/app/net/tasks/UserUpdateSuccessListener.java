/*
 * Dialog button handler that, on click, calls saveProfile on the ProfileActivity held by the
 * stored task, so the profile is saved after a successful server update.
 */
package app.net.tasks;

import android.content.DialogInterface;

import com.galvivel.adislapp.ProfileActivity;

public class UserUpdateSuccessListener implements DialogInterface.OnClickListener {
    public final UserUpdateTask task;

    public UserUpdateSuccessListener(UserUpdateTask userUpdateTask) {
        this.task = userUpdateTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProfileActivity activity = task.profileActivity;
        activity.saveProfile();
    }
}
