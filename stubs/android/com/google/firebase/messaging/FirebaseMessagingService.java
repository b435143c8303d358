// Stand-in for Firebase's FirebaseMessagingService (push messaging is a Google service not rebuilt
// here): a plain Service; whoever delivers a message calls onMessageReceived(message).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
