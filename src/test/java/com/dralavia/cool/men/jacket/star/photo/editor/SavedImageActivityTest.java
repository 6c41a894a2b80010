/*
 * Opens SavedImageActivity on a small PNG written to the cache folder and checks each of its
 * actions. Rate and the timed rating dialog open the app's store page, and Share wraps an
 * ACTION_SEND of the file in a chooser. Home and Back end the screen after its ad step. The
 * promoted strip is checked with SelectJacketActivityTest's helpers after one promoted app is set
 * up before each test.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SavedImageActivityTest {
    /**
     * The start of the store page address; the package name is appended to it, as LoadingDialog
     * does.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private File file;
    private SavedImageActivity activity;

    @Before
    public void openWithASavedPicture() throws Exception {
        // Runs before the activity is built, so its promoted strip has the one app to show.
        SelectJacketActivityTest.installOnePromotedApp();
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The screen learns which image to show only from the path extra.
        activity = Robolectric.buildActivity(SavedImageActivity.class,
                new Intent().putExtra("path", file.getAbsolutePath())).setup().get();
    }

    @Test
    public void showsTheFileAndRateOpensTheStorePage() {
        assertNotNull(((ImageView) activity.findViewById(R.id.saved_img)).getDrawable());
        activity.findViewById(R.id.Rate_layout).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE + activity.getPackageName(), rate.getDataString());
    }

    @Test
    public void shareHandsTheFileToAChooser() {
        activity.findViewById(R.id.Share_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the file: Uri of the saved file itself.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeOpensTheJacketsOnceTheAdFails() throws Exception {
        activity.findViewById(R.id.Home_layout).performClick();
        // The screen finishes only after its ad step, so the test waits up to 2 s for isFinishing
        // before reading what the screen started.
        Waits.until(2000, activity::isFinishing);
        assertEquals(SelectJacketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFinishesOnceTheAdFails() throws Exception {
        activity.findViewById(R.id.back_layout).performClick();
        Waits.until(2000, activity::isFinishing);
        // Back starts no screen; it only finishes this one.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // the rate dialog is not shown on a screen that has closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void asksForARatingThreeSecondsAfterOpening() {
        // At 2900 ms, just short of the rating delay, no dialog exists yet; 100 ms more reaches
        // 3000 ms and the dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains any work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void promotedStripShowsTheSameOneApp() throws Exception {
        // The strip here should show the same single app set up before the test.
        SelectJacketActivityTest.onlyPromotedApp(activity.findViewById(R.id.recyclerView_frame));
    }
}
