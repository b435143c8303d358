/*
 * Stores each refreshed messaging token under the fcm_token key of the same preferences file used
 * for login data. It writes with apply, so the write happens in the background.
 */
package com.galvivel.adislapp;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AdisilFirebaseInstanceIDService extends FirebaseInstanceIdService {

    // called when the messaging token is refreshed
    @Override
    public void onTokenRefresh() {

        System.out.println("onTokenRefresh: AdisilFirebaseInstanceIDService");

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only a fixed message is printed, not the token value.
        System.out.println("Refreshed token received");
        SharedPreferences.Editor userDataEditor = getSharedPreferences(getString(R.string.login_user_id), MODE_PRIVATE).edit();
        userDataEditor.putString(getString(R.string.fcm_token), refreshedToken);
        userDataEditor.apply();
    }
}
