/*
 * Drives EditImageActivity under Robolectric with a blank 300 by 400 bitmap as the photo. The
 * tests check that the photo and the font strip come from Global and the assets, and that a font
 * tap sets the typeface. They also check that the colour dialog's OK and Cancel differ, and that
 * saving writes a real PNG and opens the saved screen. pickColour and findWheel reach into the
 * live dialog to touch its colour wheel.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.colorpicker.ColorWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    private Global global;
    private EditImageActivity activity;

    @Before
    public void openWithAPhoto() {
        // The test application is the app's Global, so the bitmap set here is what onCreate reads;
        // it has to be set before setup.
        global = (Global) RuntimeEnvironment.getApplication();
        global.setFirstBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
    }

    @Test
    public void showsThePhotoAndTheTappedFontStyleTheText() throws Exception {
        ImageView photo = activity.findViewById(R.id.edit_img);
        // assertSame checks for the very same bitmap object, not an equal one.
        assertSame(global.getFirstBitmap(), ((BitmapDrawable) photo.getDrawable()).getBitmap());

        RecyclerView fonts = activity.findViewById(R.id.font_list);
        String[] files = activity.getAssets().list("fonts");
        assertEquals(files.length, fonts.getAdapter().getItemCount());
        // Needs at least two font files in the assets. Child 1 is the second item; its tap records
        // index 1 in Global and sets the typeface from fonts/ plus that file name, which
        // Robolectric reports as the family name.
        fonts.getChildAt(1).performClick();
        assertEquals(1, global.getStateIndex());
        assertEquals("fonts/" + files[1], shadowOf(EditImageActivity.textInput.getTypeface()).getFontDescription().getFamilyName());
    }

    /** Opens the colour dialog, touches its wheel off centre by dx of its width, presses a button. */
    private int pickColour(float dx, int button) {
        activity.findViewById(R.id.color_layout).performClick();
        // The dialog appears through posted work, so the main looper is drained before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorWheelView wheel = findWheel(dialog.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // The touch lands on the wheel's vertical centre, dx of its width from the horizontal
        // centre. On a 400-pixel wheel, dx of -0.125 gives x = 400 * 0.375 = 150, 50 pixels left
        // of centre. Only ACTION_DOWN is sent.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                wheel.getWidth() * (0.5f + dx), wheel.getHeight() / 2f, 0));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the wheel's own colour, set by the touch whichever button was pressed, so
        // callers can compare it with what the text received.
        return wheel.getColor();
    }

    /**
     * Depth-first search of the dialog's view tree; returns the first wheel found, or null if
     * there is none.
     */
    private static ColorWheelView findWheel(View view) {
        if (view instanceof ColorWheelView) {
            return (ColorWheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorWheelView wheel = findWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) {
                    return wheel;
                }
            }
        }
        return null;
    }

    @Test
    public void colourOkSetsTheWheelsColourAndCancelChangesNothing() {
        // Red is the colour Global holds before any pick.
        assertEquals(Color.RED, EditImageActivity.textInput.getCurrentTextColor());
        int chosen = pickColour(-0.125f, DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(Color.RED, chosen);
        assertEquals(chosen, EditImageActivity.textInput.getCurrentTextColor());
        assertEquals(chosen, global.getSelectedColor());

        // Touching the other side gives a different wheel colour, but Cancel leaves the text and
        // Global on the earlier choice.
        assertNotEquals(chosen, pickColour(0.125f, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(chosen, EditImageActivity.textInput.getCurrentTextColor());
        assertEquals(chosen, global.getSelectedColor());
    }

    @Test
    public void theWheelsRightRingSetsTheValue() {
        float[] hsv = new float[3];
        // A dx of 0.4 puts the touch at 90% of the width. The expected hue there is 0 within one
        // degree, and the value is 0.5 within 0.01.
        Color.colorToHSV(pickColour(0.4f, DialogInterface.BUTTON_POSITIVE), hsv);
        assertEquals(0f, hsv[0], 1f);
        assertEquals(0.5f, hsv[2], 0.01f);
    }

    @Test
    public void saveWritesAPngAndOpensTheSavedScreenWithItsPath() throws Exception {
        EditImageActivity.textInput.setText("Cool Jacket");
        activity.findViewById(R.id.save_layout).performClick();
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedImageActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("path"));
        assertTrue(file.length() > 0);
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }
}
