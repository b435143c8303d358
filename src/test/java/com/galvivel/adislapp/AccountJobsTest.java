/*
 * Robolectric tests that drive login, admin login, registration, password reset and the exit
 * question through their real screens. Helpers type into fields and click, then call
 * Screens.settle so the request task and its dialogs finish before anything is asserted. Results
 * are read back in four ways: from SharedPreferences through pref, from field errors, from the
 * latest dialog message, and from the server's user list. The count checks expect two users on the
 * server before any registration.
 */
package com.galvivel.adislapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, admin log in, register, reset password and the exit question, from their screens to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {

    /**
     * Reads a stored login value, using the string resource as its key; null means that key was
     * never written.
     */
    private static String pref(int key) {
        return Screens.prefs().getString(Screens.context().getString(key), null);
    }

    /**
     * Launches a fresh LoginActivity on each call, so a second call in the same test checks a new
     * screen rather than reusing the old one's fields.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editFieldPhoneNo)).setText(phone);
        ((EditText) login.findViewById(R.id.editFieldPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // Lets the login task and its callbacks run before the caller makes its assertions.
        Screens.settle();
        return login;
    }

    /**
     * Returns the field's error text, or null when none is set, so a test can assert either an
     * exact message or that there is no error.
     */
    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills all four fields on the same screen each time, so a later call overwrites the earlier
     * values before clicking register.
     */
    private static void register(RegistrationActivity registration, String name, String mobile, String password, String address) {
        ((EditText) registration.findViewById(R.id.editFieldName)).setText(name);
        ((EditText) registration.findViewById(R.id.editFieldPhoneNo)).setText(mobile);
        ((EditText) registration.findViewById(R.id.editFieldPassword)).setText(password);
        ((EditText) registration.findViewById(R.id.editFieldAddress)).setText(address);
        registration.findViewById(R.id.registerButton).performClick();
        Screens.settle();
    }

    /** Opens the reset dialog from the login screen's "forget password" text and submits the mobile. */
    private static Dialog resetPassword(LoginActivity login, String mobile) {
        login.findViewById(R.id.forgetPasswordTextView).performClick();
        Screens.settle();
        // The reset form is the newest dialog shown after the forget-password text is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editFieldPhoneNo)).setText(mobile);
        dialog.findViewById(R.id.submitButton).performClick();
        Screens.settle();
        return dialog;
    }

    @Test
    public void loginStoresUserAndOpensHome() throws Exception {
        // The user's id, mobile, name and address from the server reply are each stored under
        // their own resource key. Login then finishes and opens the category screen.
        LoginActivity login = logIn("9876543210", "secret");
        assertEquals("1", pref(R.string.login_user_id));
        assertEquals("9876543210", pref(R.string.login_user_mobile));
        assertEquals("Ravi Kumar", pref(R.string.login_user_name));
        assertEquals("12 Main Street", pref(R.string.login_user_address));
        assertTrue(login.isFinishing());
        assertTrue(Screens.next(login) instanceof ProductCategoryActivity);
    }

    @Test
    public void loginWithBlankPhoneOrPasswordShowsFieldErrorWithoutRequest() {
        // A phone of only spaces must fail the same way an empty one does.
        LoginActivity login = logIn("  ", "secret");
        assertEquals("Invalid Phone Number", error(login, R.id.editFieldPhoneNo));
        login = logIn("9876543210", "");
        assertEquals("Invalid Password", error(login, R.id.editFieldPassword));
        // The valid phone on this new screen carries no error; only the blank password is flagged.
        assertNull(error(login, R.id.editFieldPhoneNo));
        assertNull(ShadowDialog.getLatestDialog()); // no progress dialog: no task started
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWithWrongPasswordOrInactiveUserShowsDialog() {
        // A wrong password and an inactive account each leave login open with their own dialog
        // message, and no user id is stored.
        LoginActivity login = logIn("9876543210", "wrong");
        assertEquals("Incorrect Phone Number/Password.", Screens.latestMessage());
        assertFalse(login.isFinishing());
        login = logIn("9123456780", "closed1");
        assertEquals("Login Id is not active, pls contact admin.", Screens.latestMessage());
        assertFalse(login.isFinishing());
        assertNull(pref(R.string.login_user_id));
    }

    @Test
    public void adminLoginStoresMarkerAndOpensDashboardWithoutRequest() {
        // No progress dialog appears for the admin credentials. Only the admin marker is stored,
        // and the dashboard opens directly.
        LoginActivity login = logIn("5550100100", "admin");
        assertEquals("admin", pref(R.string.login_admin_id));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AdminDashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAddsUserAndOpensHomeOnOk() throws Exception {
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        login.findViewById(R.id.userRegistrationTextView).performClick();
        // Screens.next returns the activity that the login screen's registration link started.
        RegistrationActivity registration = (RegistrationActivity) Screens.next(login);
        register(registration, "Asha", "9000000001", "pw1", "7 Hill Road");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration completed successfully.", shadowOf(dialog).getMessage().toString());
        // The newest server user is the one just registered.
        ShopServer.User user = server.users.get(server.users.size() - 1);
        assertEquals("9000000001", user.mobile);
        assertEquals("pw1", user.password);
        // The user's details are only checked as stored after OK is pressed on the success dialog,
        // and the home screen opens at that point.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(String.valueOf(user.id), pref(R.string.login_user_id));
        assertEquals("9000000001", pref(R.string.login_user_mobile));
        assertEquals("Asha", pref(R.string.login_user_name));
        assertEquals("7 Hill Road", pref(R.string.login_user_address));
        assertTrue(registration.isFinishing());
        assertTrue(Screens.next(registration) instanceof ProductCategoryActivity);
    }

    @Test
    public void registerWithBlankFieldOrShortMobileShowsFieldErrorWithoutRequest() {
        RegistrationActivity registration = Screens.launch(RegistrationActivity.class, null);
        // Each blank field gets its own error. A nine-digit mobile is not blank, but it fails the
        // 10-digit rule.
        register(registration, " ", "9000000001", "pw1", "7 Hill Road");
        assertEquals("Invalid Name", error(registration, R.id.editFieldName));
        register(registration, "Asha", "", "pw1", "7 Hill Road");
        assertEquals("Invalid Phone Number", error(registration, R.id.editFieldPhoneNo));
        register(registration, "Asha", "900000001", "pw1", "7 Hill Road");
        assertEquals("Enter 10 digit Phone Number", error(registration, R.id.editFieldPhoneNo));
        register(registration, "Asha", "9000000001", "", "7 Hill Road");
        assertEquals("Invalid Password", error(registration, R.id.editFieldPassword));
        register(registration, "Asha", "9000000001", "pw1", "");
        assertEquals("Invalid Address", error(registration, R.id.editFieldAddress));
        assertNull(ShadowDialog.getLatestDialog());
        // Still two users, so none of the invalid forms reached the server.
        assertEquals(2, server.users.size());
    }

    @Test
    public void registerWithRegisteredMobileShowsMessage() {
        RegistrationActivity registration = Screens.launch(RegistrationActivity.class, null);
        // This mobile already belongs to the first server user, so registration is refused with
        // the registered message and the screen stays open.
        register(registration, "Asha", "9876543210", "pw1", "7 Hill Road");
        assertEquals(registration.getString(R.string.registered_message), Screens.latestMessage());
        assertEquals(2, server.users.size());
        assertFalse(registration.isFinishing());
    }

    @Test
    public void resetPasswordSetsMobileAsPasswordSoLoginWorks() throws Exception {
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        // After the reset the dialog closes and the user's password equals their mobile, which the
        // login below uses as its password.
        Dialog dialog = resetPassword(login, "9876543210");
        assertFalse(dialog.isShowing());
        assertEquals("Your mobile number is set as your password now, pls login.", Screens.latestMessage());
        assertEquals("9876543210", server.users.get(0).password);
        login = logIn("9876543210", "9876543210");
        assertEquals("1", pref(R.string.login_user_id));
    }

    @Test
    public void resetPasswordWithUnknownOrBlankMobile() {
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        resetPassword(login, "9000000009");
        assertEquals(login.getString(R.string.not_registered_message), Screens.latestMessage());
        // A blank mobile is caught inside the dialog. The dialog stays open with the field error,
        // and no request is sent.
        Dialog dialog = resetPassword(login, " ");
        assertTrue(dialog.isShowing());
        assertEquals("Invalid Phone Number", ((EditText) dialog.findViewById(R.id.editFieldPhoneNo)).getError().toString());
        assertEquals(login.getString(R.string.not_registered_message), Screens.latestMessage()); // no new reply
    }

    @Test
    public void anErrorPageFromTheServerFailsLoginRegisterAndReset() {
        // The named server actions return an error page. Login treats it like a wrong password,
        // while reset and register show the general error message, and no user id is stored.
        failWithErrorPage("user_login");
        failWithErrorPage("register_user");
        failWithErrorPage("reset_pwd");
        LoginActivity login = logIn("9876543210", "secret");
        assertEquals("Incorrect Phone Number/Password.", Screens.latestMessage());
        assertFalse(login.isFinishing());
        assertNull(pref(R.string.login_user_id));
        resetPassword(login, "9876543210");
        assertEquals(login.getString(R.string.error_message), Screens.latestMessage());
        RegistrationActivity registration = Screens.launch(RegistrationActivity.class, null);
        register(registration, "Asha", "9000000001", "pw1", "7 Hill Road");
        assertEquals(registration.getString(R.string.error_message), Screens.latestMessage());
        assertNull(pref(R.string.login_user_id));
    }

    /** Back asks the exit question; No keeps the screen, Yes closes it. */
    private static void backAsksToExit(Activity screen) {
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question is a TextView set as the dialog's own view, and its text starts with a
        // newline and two spaces. That is why it is read through getView rather than getMessage.
        assertEquals("\n  Do you want to exit from this application?", ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
        // A second Back shows a new dialog, so the latest one is fetched again before Yes is
        // pressed.
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnLoginAsksToExit() {
        backAsksToExit(Screens.launch(LoginActivity.class, null));
    }

    @Test
    public void backOnHomeAsksToExit() {
        // A user is signed in first so that home opens as it does for a logged-in user.
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
        backAsksToExit(Screens.launch(ProductCategoryActivity.class, null));
    }
}
