/*
 * Shows a custom dialog asking for a phone number to reset the password. onCreateDialog inflates
 * the layout, wires Cancel to dismiss the dialog and Submit to check the number, then builds and
 * returns the Dialog. Both button listeners read the dialog and view fields, which are set during
 * that call. A non-blank number closes the dialog and starts a ResetPasswordTask with it.
 */
package app.catalog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.net.tasks.ResetPasswordTask;

import com.galvivel.adislapp.R;

public class ResetPasswordDialogFragment extends DialogFragment{
    public Dialog dialog;
    public View view;

    /**
     * The input is trimmed first, so whitespace-only input counts as blank.
     */
    public final boolean isNonBlank(String myString) {
        return myString.trim().length() > 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The throwaway LinearLayout only supplies layout params for the root. With attach set to
        // false, the view is not added to it.
        view = inflater.inflate(R.layout.fragment_reset_password, new LinearLayout(getActivity()), false);

        Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dialog is assigned further down in this method, before any click can arrive.
                dialog.dismiss();
            }
        });

        Button loginButton = (Button)view.findViewById(R.id.submitButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText whatsAppNumber = (EditText)view.findViewById(R.id.editFieldPhoneNo);

                String str = whatsAppNumber.getText().toString();

                if(!isNonBlank(str)) {
                    whatsAppNumber.setError("Invalid Phone Number");
                    whatsAppNumber.requestFocus();
                }
                else
                {
                    // The dialog is dismissed before the task starts, and the hosting activity is
                    // the task's context.
                    dialog.dismiss();
                    new ResetPasswordTask(getActivity()).execute(str);
                }

            }
        });

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        // Back and outside touches are both disabled, so the dialog closes only through Cancel or
        // a non-blank Submit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
