/*
 * Handles OK on the order success dialog by calling shareInvoice on the task's activity, which
 * must be a CheckoutActivity or the cast throws ClassCastException.
 */
package app.net.tasks;

import android.content.DialogInterface;

import com.galvivel.adislapp.CheckoutActivity;

public class SubmitSuccessListener implements DialogInterface.OnClickListener {
    public final SubmitOrderTask task;

    public SubmitSuccessListener(SubmitOrderTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ((CheckoutActivity) task.activity).shareInvoice();
    }
}
