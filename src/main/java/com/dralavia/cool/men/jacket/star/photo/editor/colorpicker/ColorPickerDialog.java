/*
 * Wraps a ColorWheelView in an AlertDialog with OK and Cancel buttons, starting from a given
 * color. Both buttons share one listener. OK reads the wheel's current HSV color as an ARGB int
 * and passes it to the caller's OnColorSelectedListener; Cancel dismisses the dialog without
 * reporting anything.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final OnColorSelectedListener colorListener;

    private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_POSITIVE:
                    // The color is read at click time, so it reflects the last touch on the wheel
                    // rather than the color passed to the constructor.
                    final int color = colorWheel.getColor();
                    colorListener.onColorSelected(color);
                    break;
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    private ColorWheelView colorWheel;

    public ColorPickerDialog(Context context, int color, OnColorSelectedListener listener) {
        super(context);
        colorListener = listener;
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The wheel fills the dialog and is centered in it; the wheel's onMeasure then makes it
        // square, using the smaller side.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorWheel = new ColorWheelView(context);
        colorWheel.setColor(color);
        layout.addView(colorWheel, params);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        setView(layout);
    }
}
