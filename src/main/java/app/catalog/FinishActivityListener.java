/*
 * Dialog button handler that closes the stored activity with finishAndRemoveTask, which finishes
 * the activities in its task and removes the task from recents.
 */
package app.catalog;

import android.content.DialogInterface;

import com.galvivel.adislapp.ProductCategoryActivity;

public class FinishActivityListener implements DialogInterface.OnClickListener {
    public final ProductCategoryActivity activity;

    public FinishActivityListener(ProductCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAndRemoveTask();
    }
}
