/*
 * Does nothing on click and ignores its task; the discount fail dialog's button only closes it.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class DiscountFailDismissListener implements DialogInterface.OnClickListener {


    public DiscountFailDismissListener(DiscountDetailsTask discountDetailsTask) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }
}
