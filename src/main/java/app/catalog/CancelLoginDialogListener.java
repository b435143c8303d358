/*
 * Dialog button handler that cancels the dialog it is attached to; the login activity passed in is
 * not kept.
 */
package app.catalog;

import android.content.DialogInterface;

import com.galvivel.adislapp.LoginActivity;

public class CancelLoginDialogListener implements DialogInterface.OnClickListener {

    public CancelLoginDialogListener(LoginActivity loginActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }

}
