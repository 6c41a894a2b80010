/*
 * Tests SelectImageActivity, the screen that puts a photo behind a jacket, under Robolectric. Each
 * test grants only the permissions it names before launching, then taps through the screen's
 * popups. It feeds results back as the picker or camera would and reads the static image views the
 * activity exposes. Cases cover a gallery or file pick, a denied storage request and the camera.
 * Others cover dragging the background, pinch-scaling the jacket, and the Next and Back paths that
 * show the shared loading dialog before leaving.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    /**
     * Grants go to the application before the activity is built, so every permission check the
     * screen makes sees them; permissions not named stay ungranted. Window focus is delivered
     * after setup, as a device does once the screen is visible.
     */
    private SelectImageActivity launch(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(SelectImageActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Taps a button of the screen, then a button of the popup that it opens. */
    private void choose(SelectImageActivity activity, int button, int popupButton) {
        activity.findViewById(button).performClick();
        // The latest popup window is the one the button just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(popupButton).performClick();
        // Runs whatever the popup button posted to the main thread before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryPickPutsThePickedImageBehindTheJacket() throws Exception {
        SelectImageActivity activity = launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(activity, R.id.select_img_layout, R.id.gallery_layout);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick starts with request code 222; the picker is wrapped in a chooser, so
        // ACTION_PICK sits in the chooser's EXTRA_INTENT.
        assertEquals(222, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a jacket asset as the content behind the picked Uri, so the screen has a real
        // image to read.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, activity.getAssets().open("jackets/jacket_2.png"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Polls up to 5 s for the picked image to appear as the background's drawable.
        Waits.until(5000, () -> SelectImageActivity.backgroundImg.getDrawable() != null);
        // After a pick the background takes touches and the jacket does not.
        assertTrue(SelectImageActivity.backgroundImg.isEnabled());
        assertFalse(SelectImageActivity.jacketImg.isEnabled());
    }

    @Test
    public void aFileUriLoadsItsOwnFileAndAnUnreadableUriKeepsTheBackground() throws Exception {
        SelectImageActivity activity = launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(activity, R.id.select_img_layout, R.id.gallery_layout);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // No stream is registered for this Uri, so reading it fails.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        shadowOf(Looper.getMainLooper()).idle();
        // The unreadable pick leaves the background empty and the screen still running.
        assertEquals(null, SelectImageActivity.backgroundImg.getDrawable());

        File file = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A file: Uri points straight at a PNG in the cache folder, and that file loads as the
        // background.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Waits.until(5000, () -> SelectImageActivity.backgroundImg.getDrawable() != null);
    }

    @Test
    public void galleryWithoutStorageAsksAndADenialSaysSo() {
        SelectImageActivity activity = launch();
        choose(activity, R.id.select_img_layout, R.id.gallery_layout);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without storage access the gallery button requests it with code 3; the denial is then
        // delivered by calling the result callback directly.
        assertEquals(3, request.requestCode);
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoBecomesTheBackground() {
        SelectImageActivity activity = launch(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(activity, R.id.select_img_layout, R.id.camera_layout);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The camera capture starts with request code 111 and the standard capture action.
        assertEquals(111, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The camera result carries a bitmap in the data extra, and the screen shows that very
        // bitmap at once, with no wait.
        assertSame(photo, ((BitmapDrawable) SelectImageActivity.backgroundImg.getDrawable()).getBitmap());
    }

    @Test
    public void moveBackgroundLetsOneFingerDragTheBackground() {
        SelectImageActivity activity = launch();
        // Gives the background a bitmap so the drag has something to move.
        SelectImageActivity.backgroundImg.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // A copy, so the snapshot does not follow later changes to the view's matrix.
        Matrix jacketBefore = new Matrix(SelectImageActivity.jacketImg.getImageMatrix());
        // The background choice in the change-background popup makes the background the touch
        // target.
        choose(activity, R.id.change_bg_layout, R.id.background_rb);
        assertTrue(SelectImageActivity.backgroundImg.isEnabled());
        assertFalse(SelectImageActivity.jacketImg.isEnabled());

        long now = SystemClock.uptimeMillis();
        // Each event goes to both views, so the test also shows that the disabled jacket ignores
        // it. A move from (100, 200) to (130, 180) is a drag of +30, -20.
        for (MotionEvent event : new MotionEvent[]{
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0),
                MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 130, 180, 0)}) {
            SelectImageActivity.jacketImg.dispatchTouchEvent(event);
            SelectImageActivity.backgroundImg.dispatchTouchEvent(event);
        }
        float[] values = new float[9];
        SelectImageActivity.backgroundImg.getImageMatrix().getValues(values);
        // The translation equals the drag, so the background matrix carried no offset before it.
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(-20f, values[Matrix.MTRANS_Y], 0.01f);
        assertEquals(jacketBefore, SelectImageActivity.jacketImg.getImageMatrix());
    }

    @Test
    public void twoFingersSpreadTwiceAsFarScaleTheJacketTwice() {
        // No popup choice is made, so the jacket is the touch target it is at launch.
        launch();
        float[] before = new float[9];
        SelectImageActivity.jacketImg.getImageMatrix().getValues(before);
        long now = SystemClock.uptimeMillis();
        // The first finger goes down at (100, 100), then the second finger, pointer index 1, goes
        // down with the two 100 apart. Both then move to 200 apart, a ratio of 200 / 100 = 2,
        // which should double both scale factors.
        for (MotionEvent event : new MotionEvent[]{
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0),
                fingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200),
                fingers(now, MotionEvent.ACTION_MOVE, 50, 250)}) {
            SelectImageActivity.jacketImg.dispatchTouchEvent(event);
        }
        float[] values = new float[9];
        SelectImageActivity.jacketImg.getImageMatrix().getValues(values);
        assertEquals(2 * before[Matrix.MSCALE_X], values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2 * before[Matrix.MSCALE_Y], values[Matrix.MSCALE_Y], 0.01f);
    }

    /** Two fingers on the line y = 100, at x1 and x2. */
    private static MotionEvent fingers(long downTime, int action, float x1, float x2) {
        // Pointer ids 0 and 1 are the same in every event built here, so the scaling code can
        // match the fingers across events.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x1, x2};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // After the coords come meta and button state 0, x and y precision 1, then device id, edge
        // flags, source and flags, all 0. The event time is 10 ms after the down time.
        return MotionEvent.obtain(downTime, downTime + 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void nextCapturesTheLayoutAndOpensTheEditScreenOnceTheAdFails() throws Exception {
        final SelectImageActivity activity = launch();
        activity.findViewById(R.id.next_img_layout).performClick();
        // LoadingDialog keeps its dialog in a static field, so the test reads the one the screen
        // just showed.
        assertTrue(LoadingDialog.dialog.isShowing());
        // Waits up to 2 s for the next screen to start; by then the ad step has ended and closed
        // the loading dialog.
        Waits.until(2000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(LoadingDialog.dialog.isShowing());
        assertEquals(EditImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View main = activity.findViewById(R.id.main_layout);
        // Global's first bitmap is the capture of the main layout, at its exact width and height.
        Bitmap captured = ((Global) RuntimeEnvironment.getApplication()).getFirstBitmap();
        assertEquals(main.getWidth(), captured.getWidth());
        assertEquals(main.getHeight(), captured.getHeight());
    }

    @Test
    public void backFinishesOnceTheAdFails() throws Exception {
        final SelectImageActivity activity = launch();
        // Back also shows the loading dialog first and only then finishes the screen.
        activity.onBackPressed();
        assertTrue(LoadingDialog.dialog.isShowing());
        Waits.until(2000, activity::isFinishing);
    }
}
