// Stand-in for Firebase's FirebaseInstanceIdService (a Google service not rebuilt here): a plain
// Service; whoever refreshes the token calls onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
