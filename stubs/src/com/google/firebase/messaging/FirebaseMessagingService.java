// Stand-in for Firebase's messaging service (no push server can be had here): starting it with an
// Intent is the delivery of one push, whose extras are the message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        // Messages are handed on off the main thread, as the real service does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
