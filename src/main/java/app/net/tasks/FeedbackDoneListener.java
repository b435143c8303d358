/*
 * Handles the OK press on the feedback success dialog by opening ProductCategoryActivity from the
 * activity that the given task holds.
 */
package app.net.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvivel.adislapp.ProductCategoryActivity;

public class FeedbackDoneListener implements DialogInterface.OnClickListener {
    public final FeedbackTask task;

    public FeedbackDoneListener(FeedbackTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A plain explicit intent with no extras or flags, started from the feedback screen.
        Intent i = new Intent(task.activity, ProductCategoryActivity.class);
        task.activity.startActivity(i);
    }
}
