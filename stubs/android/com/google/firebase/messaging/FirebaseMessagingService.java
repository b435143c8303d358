// Stand-in for Firebase's FirebaseMessagingService (push messaging is a Google service not rebuilt
// here): a plain Service; whoever delivers a message calls a(message) (onMessageReceived).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import c.b.c.l.b_2;

public class FirebaseMessagingService extends Service {

    /** onMessageReceived. */
    public void a(b_2 message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
