/*
 * Tests the profile screen against a fresh ShopServer, with a customer stored in login preferences
 * before each test. Each test fills the screen's EditText fields, taps the submit button and calls
 * Screens.settle so background requests and their replies finish. It then checks the server's
 * first user record, the latest alert dialog, the login preferences and the activity started next.
 * The cases are a successful save, an HTTP 500 page from update_user, and each field left blank in
 * turn.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen shows the stored user and saves a new name, phone number and address. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ServerTest {

    @Before
    public void prepare() {
        // The mobile, name and address written here are what the form must show on launch, and
        // what the failing and blank-field tests expect to stay stored.
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void saveUpdatesServerAndPreferencesAndOpensHome() throws Exception {
        ProfileActivity profile = Screens.launch(ProfileActivity.class, null);
        assertEquals("Ravi Kumar", field(profile, R.id.editFieldName).getText().toString());
        assertEquals("9876543210", field(profile, R.id.editFieldPhoneNo).getText().toString());
        assertEquals("12 Main Street", field(profile, R.id.editFieldAddress).getText().toString());

        field(profile, R.id.editFieldName).setText("Ravi K");
        field(profile, R.id.editFieldPhoneNo).setText("9000000002");
        field(profile, R.id.editFieldAddress).setText("7 Hill Road");
        profile.findViewById(R.id.submitButton).performClick();
        // Settling is needed before any assertion: the update runs on a background task, so the
        // server's record and the dialog exist only once the pool is idle and the main looper has
        // handled the reply.
        Screens.settle();

        assertEquals("Ravi K", server.users.get(0).name);
        assertEquals("7 Hill Road", server.users.get(0).address);
        assertEquals("9000000002", server.users.get(0).mobile);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User details updated successfully.", shadowOf(done).getMessage().toString());
        // Preferences and the next screen are checked only after the positive button is tapped and
        // the looper settles again.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        SharedPreferences prefs = Screens.prefs();
        assertEquals("Ravi K", prefs.getString(profile.getString(R.string.login_user_name), null));
        assertEquals("7 Hill Road", prefs.getString(profile.getString(R.string.login_user_address), null));
        assertEquals("9000000002", prefs.getString(profile.getString(R.string.login_user_mobile), null));
        // Screens.next launches the intent the profile started last; if nothing was started it
        // returns null and the instanceof check fails.
        assertTrue(Screens.next(profile) instanceof ProductCategoryActivity);
    }

    @Test
    public void anErrorPageFromTheServerShowsTheErrorAndSavesNothing() {
        // Every request to update_user now gets a 500 HTML page instead of a normal reply.
        failWithErrorPage("update_user");
        ProfileActivity profile = Screens.launch(ProfileActivity.class, null);
        field(profile, R.id.editFieldName).setText("Ravi K");
        profile.findViewById(R.id.submitButton).performClick();
        Screens.settle();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared with the app's error_message string resource rather than a
        // literal.
        assertEquals(profile.getString(R.string.error_message), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stored name is still the one from prepare, and no activity was started, so a failed
        // save leaves the customer on the profile screen with nothing changed.
        assertEquals("Ravi Kumar", Screens.prefs().getString(profile.getString(R.string.login_user_name), null));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void blankFieldShowsItsErrorAndSendsNothing() {
        ProfileActivity profile = Screens.launch(ProfileActivity.class, null);
        int[] fields = {R.id.editFieldName, R.id.editFieldPhoneNo, R.id.editFieldAddress};
        String[] errors = {"Invalid Name", "Invalid Phone Number", "Invalid Address"};
        for (int i = 0; i < fields.length; i++) {
            // Each field's text is kept and put back after its check, so only one field is blank
            // per submit and every error is tested on its own.
            String kept = field(profile, fields[i]).getText().toString();
            // The input is two spaces rather than empty text, so whitespace-only input must count
            // as blank.
            field(profile, fields[i]).setText("  ");
            profile.findViewById(R.id.submitButton).performClick();
            Screens.settle();
            assertEquals(errors[i], field(profile, fields[i]).getError().toString());
            field(profile, fields[i]).setText(kept);
        }
        // No dialog of any kind after the three submits, and the server's first user still has its
        // starting name and address, so nothing was saved.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Ravi Kumar", server.users.get(0).name);
        assertEquals("12 Main Street", server.users.get(0).address);
    }

    /**
     * The generic findViewById result is cast to EditText, so an id that names another kind of
     * view fails here with ClassCastException.
     */
    private static EditText field(ProfileActivity profile, int id) {
        return profile.findViewById(id);
    }
}
