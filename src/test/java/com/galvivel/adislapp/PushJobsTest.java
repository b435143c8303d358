/*
 * Tests push messaging. The messaging service turns received messages into notifications, and each
 * notification's open intent reaches the handler screen. The instance-ID service stores a
 * refreshed token, and the home screen subscribes to the global topic once. The services are built
 * with Robolectric.buildService and called directly, and the posted notifications are read back
 * through the shadow NotificationManager.
 */
package com.galvivel.adislapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messaging through the app's own services, as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends ServerTest {

    @Before
    public void prepare() {
        // The FirebaseMessaging instance outlives a single test, so topics left over from another
        // test would skew the subscription checks.
        FirebaseMessaging.getInstance().topics.clear();
    }

    @Test
    public void messagePostsNotificationThatOpensHandler() throws Exception {
        AdisilFirebaseMessagingService service = Robolectric.buildService(AdisilFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("Offer", "Mangoes at 10% off"));
        // A second message lets the test check that each one gets its own notification id instead
        // of replacing the first.
        service.onMessageReceived(new RemoteMessage("Hours", "Open till 9 pm"));
        NotificationManager manager = (NotificationManager) Screens.context().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] posted = shadowOf(manager).getActiveNotifications();
        assertEquals(2, posted.length);
        assertNotEquals(posted[0].getId(), posted[1].getId());
        for (StatusBarNotification p : posted) {
            Notification n = p.getNotification();
            // getSavedIntent gives the Intent the PendingIntent wraps, so its extras and target
            // can be compared with what the notification shows.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals("ADISIL_channel_id", n.getChannelId());
            assertEquals(shadowOf(n).getContentTitle().toString(), open.getStringExtra("title"));
            assertEquals(shadowOf(n).getContentText().toString(), open.getStringExtra("message"));
            assertEquals(NotificationHandlerActivity.class.getName(), open.getComponent().getClassName());
        }
        // The test does not rely on the order of the posted notifications; the Offer one is picked
        // by its title extra.
        Notification offer = posted[0].getNotification().extras.getString(Notification.EXTRA_TITLE).equals("Offer")
                ? posted[0].getNotification() : posted[1].getNotification();
        assertEquals("Mangoes at 10% off", shadowOf(offer).getContentText().toString());

        // The handler is launched with the exact intent the notification would send, so its dialog
        // must show that intent's title and message.
        NotificationHandlerActivity handler = Screens.launch(NotificationHandlerActivity.class, shadowOf(offer.contentIntent).getSavedIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Offer", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals("Mangoes at 10% off", ((TextView) shadowOf(dialog).getView()).getText().toString());
        // The handler stays open while the dialog shows and finishes only after the neutral button
        // is tapped.
        assertFalse(handler.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.settle();
        assertTrue(handler.isFinishing());
    }

    @Test
    public void tokenRefreshStoresToken() {
        // onTokenRefresh is called on a created service, and the main looper is then idled so any
        // work posted there runs before the preference is read.
        Robolectric.buildService(AdisilFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        ShadowLooper.idleMainLooper();
        // The stored fcm_token must equal the token FirebaseInstanceId reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Screens.prefs().getString(Screens.context().getString(R.string.fcm_token), null));
    }

    @Test
    public void firstHomeVisitSubscribesToGlobalTopicOnce() {
        // A signed-in customer is stored so the home screen stays open instead of finishing as it
        // does for a signed-out user.
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
        Screens.launch(ProductCategoryActivity.class, null);
        assertTrue(FirebaseMessaging.getInstance().topics.contains(Screens.context().getString(R.string.global_topic)));
        // The default of true makes a missing key fail: the topic_registration flag must have been
        // written as false.
        assertFalse(Screens.prefs().getBoolean(Screens.context().getString(R.string.topic_registration), true));
        // Clearing the topics between launches means the second launch is judged only by what it
        // subscribes.
        FirebaseMessaging.getInstance().topics.clear();
        Screens.launch(ProductCategoryActivity.class, null);
        // An empty set after the second launch shows the stored false flag prevents a repeat
        // subscription.
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
    }
}
