/*
 * Fills the feedback screen's text field and taps its button, then checks what the test server
 * records and what the screen shows. The cases are a successful send, an error-page reply and
 * blank input. A customer with user id "1" is signed in before each test, and that is the user id
 * the server is expected to record.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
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

/** The feedback screen sends the customer's text to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void submitSendsFeedbackAndOkOpensHome() throws Exception {
        FeedbackActivity feedback = Screens.launch(FeedbackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.editFieldFeedback)).setText("Fresh vegetables, quick delivery");
        feedback.findViewById(R.id.feedbackButton).performClick();
        Screens.settle();

        assertEquals(1, server.feedback.size());
        assertEquals(1, server.feedback.get(0).userId);
        // The server keeps the text exactly as typed, and the user id 1 comes from the signed-in
        // customer.
        assertEquals("Fresh vegetables, quick delivery", server.feedback.get(0).details);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Feedback details submitted successfully.", shadowOf(done).getMessage().toString());
        // The positive button of the success alert starts the product category screen.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(Screens.next(feedback) instanceof ProductCategoryActivity);
    }

    @Test
    public void anErrorPageFromTheServerShowsTheError() {
        // The update_feedback request is set to answer with an error page, so the send fails after
        // the click.
        failWithErrorPage("update_feedback");
        FeedbackActivity feedback = Screens.launch(FeedbackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.editFieldFeedback)).setText("Fresh vegetables, quick delivery");
        feedback.findViewById(R.id.feedbackButton).performClick();
        Screens.settle();
        assertEquals(feedback.getString(R.string.error_message), Screens.latestMessage());
    }

    @Test
    public void blankFeedbackShowsErrorAndSendsNothing() {
        FeedbackActivity feedback = Screens.launch(FeedbackActivity.class, null);
        EditText text = feedback.findViewById(R.id.editFieldFeedback);
        // The field holds only spaces, so text that is blank after trimming counts as empty: an
        // error is set on the field and no request is sent.
        text.setText("   ");
        feedback.findViewById(R.id.feedbackButton).performClick();
        Screens.settle();
        assertEquals("Pls enter your valuable feedback", text.getError().toString());
        // No dialog of any kind appears, neither success nor error.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.feedback.size());
    }
}
