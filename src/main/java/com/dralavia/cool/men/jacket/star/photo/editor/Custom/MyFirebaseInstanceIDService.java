/*
 * Runs when the messaging token is refreshed: onTokenRefresh reads the new token from
 * FirebaseInstanceId, logs it with the device's Android ID, reads whether notifications are
 * enabled for the app, and posts that result to the main looper.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.Custom;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token: " + refreshedToken);
        Log.e("AndroidBash", "android_id : " + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        // The flag is read on the calling thread and handed to the main-thread Runnable through a
        // final local.
        final boolean isRegistered = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean registered = isRegistered;
            }
        });
    }
}
