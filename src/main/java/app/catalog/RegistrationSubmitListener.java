/*
 * Checks the registration form field by field and stops at the first problem, showing an inline
 * error and moving focus there. If every check passes, it passes name, phone, password and address
 * to a background RegisterUserTask. The phone is checked twice: first for being non-blank, then
 * with the activity's isValidMobile.
 */
package app.catalog;

import android.view.View;
import android.widget.EditText;

import app.net.tasks.RegisterUserTask;

import com.galvivel.adislapp.R;
import com.galvivel.adislapp.RegistrationActivity;

public class RegistrationSubmitListener implements View.OnClickListener {

    public final RegistrationActivity activity;

    public RegistrationSubmitListener(RegistrationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        EditText nameField = (EditText)activity.findViewById(R.id.editFieldName);
        String name = nameField.getText().toString();
        EditText phoneField = (EditText)activity.findViewById(R.id.editFieldPhoneNo);
        String phone =phoneField.getText().toString();
        EditText passwordField = (EditText)activity.findViewById(R.id.editFieldPassword);
        String password = passwordField.getText().toString();
        EditText addressField = (EditText)activity.findViewById(R.id.editFieldAddress);
        String address = addressField.getText().toString();

        // All four errors are cleared each time, so only the current first failure shows.
        nameField.setError(null);
        phoneField.setError(null);
        passwordField.setError(null);
        addressField.setError(null);
        if (!RegistrationActivity.checkNotBlank(activity, name)) {
            nameField.setError("Invalid Name");
            nameField.requestFocus();
        } else if (!activity.isNotBlank(phone)) {
            phoneField.setError("Invalid Phone Number");
            phoneField.requestFocus();
        } else if(!activity.isValidMobile(phone)) {
            phoneField.setError("Enter 10 digit Phone Number");
            phoneField.requestFocus();
        } else if (!activity.isNotBlank(password)) {
            passwordField.setError("Invalid Password");
            passwordField.requestFocus();
        } else if (!activity.isNotBlank(address)) {
            addressField.setError("Invalid Address");
            addressField.requestFocus();
        } else {
            // The task takes its arguments in the order name, phone, password, address.
            new RegisterUserTask(activity).execute(name, phone, password, address);
        }
    }
}
