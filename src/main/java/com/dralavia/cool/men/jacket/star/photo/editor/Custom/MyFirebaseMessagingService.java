/*
 * Turns incoming data messages into either a posted notification or an immediate activity launch.
 * onMessageReceived reads the title, message, image, b_t, b_link and o keys, downloads the image
 * on the calling thread, then after a 5 second timer posts showNotification to the main looper.
 * showNotification picks one of three notification styles by whether a button title and a bitmap
 * are present, and in each style the o value decides the action: "0", empty or any other value
 * posts the notification, "1" opens SelectJacketActivity directly, and "2" opens b_link. Every
 * notification uses ID 0, so each new one replaces the one before.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.Custom;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralavia.cool.men.jacket.star.photo.editor.R;
import com.dralavia.cool.men.jacket.star.photo.editor.SelectJacketActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The three branches share the same routing on open and differ only in the notification they
     * build: a custom RemoteViews layout when a button title and a bitmap are given, a big-picture
     * style when only a bitmap is given, and a plain text notification otherwise. For example b_t
     * "Install" with a downloaded image takes the first branch, while a failed download gives a
     * null bitmap and lands in the last branch whatever b_t holds.
     */
    private void showNotification(String title, String message, Bitmap bitmap, String btn_title, String btn_link, String open) {
        Intent intent = null;
        // a data message may leave out the button title or the open key
        if (btn_title == null) btn_title = "";
        if (open == null) open = "";
        if (!btn_title.equals("") && bitmap != null) {
            // In this branch tapping the notification opens btn_link with a view intent;
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(btn_link));

            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            RemoteViews viewCustom = new RemoteViews(getPackageName(), R.layout.notification_layout);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pIntent)
                    .setContent(viewCustom);

            // The notification is only built at notify(), so filling the RemoteViews after
            // setContent still takes effect; the same bitmap serves as both the small and the
            // large image.
            viewCustom.setImageViewBitmap(R.id.img_icon, bitmap);
            viewCustom.setImageViewBitmap(R.id.img_large, bitmap);
            viewCustom.setTextViewText(R.id.txt_title, title);
            viewCustom.setTextViewText(R.id.txt_decs, message);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Routing on open: "0" posts the notification and stops, "1" and "2" launch an
            // activity without posting anything, and any other value, including empty, falls
            // through to posting.
            if (!open.equals("") && open.equals("0")) {
                notificationManager.notify(0, notificationBuilder.build());
                return;
            } else if (!open.equals("") && open.equals("1")) {
                // The intent is started by the startActivity after this chain;
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a service, not
                // an activity.
                intent = new Intent(getApplicationContext(), SelectJacketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (!open.equals("") && open.equals("2")) {
                try {
                    // web links are opened in Chrome, anything else with a plain view intent
                    String startsWith = "";
                    startsWith += btn_link.charAt(0);
                    startsWith += btn_link.charAt(1);
                    startsWith += btn_link.charAt(2);
                    startsWith += btn_link.charAt(3);
                    if (startsWith.equals("http")) {
                        Intent intent2 = new Intent("android.intent.action.MAIN");
                        // The link is opened in Chrome by explicit component; if Chrome is not
                        // installed startActivity throws ActivityNotFoundException and the catch
                        // prepares a plain view intent instead.
                        intent2.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent2.addCategory("android.intent.category.LAUNCHER");
                        intent2.setData(Uri.parse(btn_link));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(btn_link));
                        startActivity(intent);
                    }
                    // Returning after a successful launch means the startActivity below only runs
                    // for "1" or for the fallback built in the catch.
                    return;
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(btn_link));
                }
            } else {
                notificationManager.notify(0, notificationBuilder.build());
                return;
            }
            try {
                // Starts either the "1" intent or the fallback view intent; a missing handler is
                // only printed, and no notification is posted in either case.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else if (btn_title.equals("") && bitmap != null) {

            // Tapping opens SelectJacketActivity with FLAG_ACTIVITY_CLEAR_TOP, so an instance
            // already in the task is brought forward with the activities above it closed.
            Intent pIntent = new Intent(this, SelectJacketActivity.class);
            pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultIntent = PendingIntent.getActivity(this, 0, pIntent, PendingIntent.FLAG_ONE_SHOT);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The big-picture style shows the downloaded bitmap when expanded, with the app icon
            // as the large icon and the message repeated as summary text.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(bitmap))
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(resultIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Same routing on open as the custom-layout branch above.
            if (!open.equals("") && open.equals("0")) {
                notificationManager.notify(0, notificationBuilder.build());
                return;
            } else if (!open.equals("") && open.equals("1")) {
                intent = new Intent(getApplicationContext(), SelectJacketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (!open.equals("") && open.equals("2")) {
                try {
                    String startsWith = "";
                    startsWith += btn_link.charAt(0);
                    startsWith += btn_link.charAt(1);
                    startsWith += btn_link.charAt(2);
                    startsWith += btn_link.charAt(3);
                    if (startsWith.equals("http")) {
                        Intent intent2 = new Intent("android.intent.action.MAIN");
                        intent2.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent2.addCategory("android.intent.category.LAUNCHER");
                        intent2.setData(Uri.parse(btn_link));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(btn_link));
                        startActivity(intent);
                    }
                    return;
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(btn_link));
                }
            } else {
                notificationManager.notify(0, notificationBuilder.build());
                return;
            }
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else {

            // Plain branch: no image style, same tap target and same routing on open as the
            // big-picture branch.
            Intent pIntent = new Intent(this, SelectJacketActivity.class);
            pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultIntent = PendingIntent.getActivity(this, 0, pIntent, PendingIntent.FLAG_ONE_SHOT);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(resultIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (!open.equals("") && open.equals("0")) {
                notificationManager.notify(0, notificationBuilder.build());
                return;
            } else if (!open.equals("") && open.equals("1")) {
                intent = new Intent(getApplicationContext(), SelectJacketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (!open.equals("") && open.equals("2")) {
                try {
                    String startsWith = "";
                    startsWith += btn_link.charAt(0);
                    startsWith += btn_link.charAt(1);
                    startsWith += btn_link.charAt(2);
                    startsWith += btn_link.charAt(3);
                    if (startsWith.equals("http")) {
                        Intent intent2 = new Intent("android.intent.action.MAIN");
                        intent2.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent2.addCategory("android.intent.category.LAUNCHER");
                        intent2.setData(Uri.parse(btn_link));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(btn_link));
                        startActivity(intent);
                    }
                    return;
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(btn_link));
                }
            } else {
                notificationManager.notify(0, notificationBuilder.build());
                return;
            }
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }


        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());

        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Absent keys come back as null; showNotification turns null b_t and o into empty strings,
        // while title, message and b_link are passed as they are.
        final String title = remoteMessage.getData().get("title");
        final String message = remoteMessage.getData().get("message");
        String imageUrl = remoteMessage.getData().get("image");
        final String btn_title = remoteMessage.getData().get("b_t");
        final String btn_link = remoteMessage.getData().get("b_link");
        final String open = remoteMessage.getData().get("o");

        // Blocks this thread until the image is fetched or fails; a missing image key gives a null
        // URL, which throws inside downloadBitmap and yields a null bitmap.
        final Bitmap iconBitmap = downloadBitmap(imageUrl);
        final Runnable runnable = new Runnable() {
            public void run() {
                showNotification(title, message, iconBitmap, btn_title, btn_link, open);
            }
        };
        // show the notification after a delay, on the main thread
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
                // Cancelling after the single run ends the Timer's background thread.
                timer.cancel();
            }
        };
        // The delay is 5000 ms from the time the download finished, not from the time the message
        // arrived.
        timer.schedule(timerTask, 5000);
    }

    /**
     * Fetches an image over HTTP and decodes it; any exception, such as a malformed URL or a
     * network error, is printed and gives null, and decodeStream itself gives null when the data
     * is not a decodable image. The connection is closed in finally after decoding.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL url2 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try {
                return BitmapFactory.decodeStream(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
