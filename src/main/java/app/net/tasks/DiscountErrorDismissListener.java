/*
 * Does nothing on click and ignores its task, so the discount error dialog's button just closes
 * it.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class DiscountErrorDismissListener implements DialogInterface.OnClickListener {


    public DiscountErrorDismissListener(DiscountDetailsTask discountDetailsTask) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }
}
