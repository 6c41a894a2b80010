/*
 * Robolectric tests that build SelectJacketActivity through setup(), which creates, starts and
 * resumes it, and then check the jacket grid, the ad banner, the leave dialog and the
 * promoted-apps strip. Clicks and dialogs act through the activity's shadow, which records started
 * activities and services so the tests can read them back. Waits.until idles the main looper
 * between checks so that posted work can finish. Two pieces of state outlive a single activity:
 * the static LoadingDialog.dialog and the Global application, which holds the chosen jacket's
 * bitmap.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.LoadingDialog;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectJacketActivityTest {

    @Test
    public void launchListsEveryJacketAndHidesTheFailedBanner() throws Exception {
        SelectJacketActivity activity = Robolectric.buildActivity(SelectJacketActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.Jackets_Record);
        // The adapter must offer exactly one item per file in the "jackets" asset folder.
        assertEquals(activity.getAssets().list("jackets").length, grid.getAdapter().getItemCount());
        // Equal child and item counts mean every jacket row was laid out, not only bound.
        assertEquals(activity.getAssets().list("jackets").length, grid.getChildCount());
        // No token yet, so the token service is started.
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        final View banner = activity.findViewById(R.id.adView);
        // The banner must reach GONE within 2 seconds of idling the main looper.
        Waits.until(2000, () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void tappingAJacketOpensThePhotoScreenWithThatJacket() throws Exception {
        SelectJacketActivity activity = Robolectric.buildActivity(SelectJacketActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.Jackets_Record);
        // Index 1 is the second jacket, so the test does not depend on the first entry being
        // special.
        grid.getChildAt(1).performClick();
        // The loading dialog must already show right after the click, before the next screen
        // opens.
        assertTrue(LoadingDialog.dialog.isShowing());

        // The photo screen opens only after later main-looper work, so the test polls; peek leaves
        // the intent queued for getNextStartedActivity below.
        Waits.until(2000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(!LoadingDialog.dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());

        Global global = (Global) RuntimeEnvironment.getApplication();
        SelectImageActivity photo = Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
        // assertSame demands the very Bitmap object kept by Global, not an equal copy, on the
        // static jacketImg view.
        assertSame(global.getSecondBitmap(), ((BitmapDrawable) SelectImageActivity.jacketImg.getDrawable()).getBitmap());
        // Runs the tasks still queued on the main looper before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksBeforeLeavingAndYesFinishes() {
        SelectJacketActivity activity = Robolectric.buildActivity(SelectJacketActivity.class).setup().get();
        // Back must open a confirmation dialog instead of finishing at once.
        activity.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handling run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotedStripShowsOnlyAppsNotInstalledAndOpensTheirStorePage() throws Exception {
        // The package is registered before the activity is built, so it is already installed when
        // the strip is filled.
        installOnePromotedApp();
        SelectJacketActivity activity = Robolectric.buildActivity(SelectJacketActivity.class).setup().get();
        View row = onlyPromotedApp(activity.findViewById(R.id.OtherApp_Record));
        row.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.beardbooth", store.getDataString());
    }

    /** Of the stubs/ server's three apps, one is installed here and one is the app itself. */
    static void installOnePromotedApp() {
        // Only packageName is set, which is enough for the shadow package manager to list the
        // package as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.neonframes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    /** The strip holds the one app that is left, with its icon loaded. */
    static View onlyPromotedApp(final RecyclerView strip) throws Exception {
        // The strip fills later, so the test waits up to 10 seconds for a laid-out first row whose
        // icon drawable is set.
        Waits.until(10000, () -> strip.getAdapter() != null && strip.getChildCount() > 0
                && ((ImageView) strip.getChildAt(0).findViewById(R.id.img_app)).getDrawable() != null);
        // Three served apps, minus the installed one, minus the app itself, leave exactly 1.
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        View row = strip.getChildAt(0);
        // The remaining row must be Beard Booth, whose package appears in the store link the first
        // test of this strip checks.
        assertEquals("Beard Booth", ((TextView) row.findViewById(R.id.txt_app_name)).getText().toString());
        return row;
    }
}
