/*
 * When clicked, starts a new ProductUomPriceTask on the delete task's activity, so the price list
 * reloads after a successful delete.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class UomPriceRetryListener implements DialogInterface.OnClickListener {

    public final DeleteProductTask task;

    public UomPriceRetryListener(DeleteProductTask deleteProductTask) {
        this.task = deleteProductTask;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        new ProductUomPriceTask(task.activity).execute();
    }
}
