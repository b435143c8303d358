/*
 * Turns each incoming push message's notification title and body into a system notification.
 * Tapping it opens NotificationHandlerActivity with them as "title" and "message" extras. On
 * Android O and later it posts through a high-importance channel that it creates each time; on
 * older versions it uses the compat builder with the default sound.
 */
package com.galvivel.adislapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.catalog.IdCounter;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AdisilFirebaseMessagingService extends FirebaseMessagingService {

    // called when a push message arrives
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();
        Intent intent = new Intent(this, NotificationHandlerActivity.class);
        // NEW_TASK is required because a service starts the activity. CLEAR_TASK clears that task
        // before the handler screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("title", title);
        intent.putExtra("message", body);
        // The current time cast to int gives each PendingIntent its own request code, so an
        // earlier pending intent is not reused with stale extras.
        int requestId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent, 0);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, "ADISIL_channel_id")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent);
            // On O and later a channel must exist before posting to it. Creating one whose id
            // already exists leaves the existing channel in place.
            NotificationChannel notificationChannel = new NotificationChannel("ADISIL_channel_id", "ADISIL Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getColor(R.color.colorBackground));
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // On this path ids come from IdCounter.counter's incrementAndGet, while the older path
            // reuses requestId as the notification id.
            int notifID = IdCounter.counter.incrementAndGet();
            notificationManager.notify(notifID, builder.build());
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notificationBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(requestId, notificationBuilder.build());
        }
    }
}
