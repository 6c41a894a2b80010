/*
 * Checks what MyFirebaseMessagingService does with one push under Robolectric. Each test builds
 * the service with a start intent carrying the push's extras, runs it, and then looks at either
 * the notification manager or the next started activity. The cases cover a picture notification, a
 * custom button view, open codes 1 and 2, and an image that cannot be fetched. The last test
 * checks that the token service logs the current token.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.Custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralavia.cool.men.jacket.star.photo.editor.R;
import com.dralavia.cool.men.jacket.star.photo.editor.SelectJacketActivity;
import com.dralavia.cool.men.jacket.star.photo.editor.Waits;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * The image address the push names; the missing-image test passes a different one whose fetch
     * does not succeed.
     */
    private static final String IMAGE = "http://apps.example/android_app/images/push.png";

    /**
     * Robolectric shadows that record posted notifications and started activities; the application
     * is reset for each test, so each test starts with none of either.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    /** Delivers one push the way the stand-in does, then waits past the service's 5 s timer. */
    private void push(String image, String buttonTitle, String link, String open) throws Exception {
        // The extras use the service's own keys: title and message for the text, image for the
        // picture, b_t and b_link for the button's title and link, and o for what to open.
        Intent intent = new Intent().putExtra("title", "New jackets").putExtra("message", "Ten new styles")
                .putExtra("image", image).putExtra("b_t", buttonTitle).putExtra("b_link", link).putExtra("o", open);
        // startCommand delivers the intent the way a started service receives it, with start id 1
        // as its first start.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // The wait ends on either outcome because some pushes start a screen instead of posting,
        // as openOneStartsTheJacketScreen shows.
        Waits.until(10000, () -> notifications.size() > 0 || application.peekNextStartedActivity() != null);
    }

    @Test
    public void imagePushWithoutButtonPostsABigPicture() throws Exception {
        // Empty button and open values count as no button, so the plain big-picture style is used
        // and carries the fetched image.
        push(IMAGE, "", "", "");
        Notification notification = notifications.getNotification(0);
        assertEquals("New jackets", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new styles", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void imagePushWithoutButtonOrOpenKeysPostsABigPicture() throws Exception {
        // Absent keys read back as null; the test expects the same result as the empty strings
        // above.
        push(IMAGE, null, null, null);
        assertNotNull(notifications.getNotification(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void imagePushWithButtonPostsTheCustomView() throws Exception {
        // A button title and link with open code 0 switch the notification's content view to the
        // custom layout.
        push(IMAGE, "Open", "http://apps.example/", "0");
        assertEquals(R.layout.notification_layout, notifications.getNotification(0).contentView.getLayoutId());
    }

    @Test
    public void openOneStartsTheJacketScreen() throws Exception {
        // Code 1 opens the jacket screen directly, and the size check shows no notification is
        // posted alongside it.
        push(IMAGE, "", "", "1");
        assertEquals(SelectJacketActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, notifications.size());
    }

    @Test
    public void openTwoOpensAWebLinkInTheBrowser() throws Exception {
        // Code 2 sends b_link to a browser: the intent carries the link as its data, uses
        // ACTION_MAIN and names the browser package directly.
        push(IMAGE, "", "http://apps.example/news", "2");
        Intent browser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, browser.getAction());
        assertEquals("com.android.chrome", browser.getComponent().getPackageName());
        assertEquals("http://apps.example/news", browser.getDataString());
    }

    @Test
    public void pushWhoseImageCannotBeFetchedPostsThePlainNotification() throws Exception {
        // The button keys are set, yet with no picture the service falls back to the plain
        // notification: standard title, no custom layout and no picture.
        push("http://apps.example/android_app/images/missing.png", "Open", "http://apps.example/", "0");
        Notification notification = notifications.getNotification(0);
        assertEquals("New jackets", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // The test reads the token from the same FirebaseInstanceId to build the expected message,
        // which must be the first line logged under the service's tag.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
