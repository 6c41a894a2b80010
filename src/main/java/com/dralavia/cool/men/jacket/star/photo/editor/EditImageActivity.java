/*
 * Lets the user put styled text over the jacket photo and save the result. onCreate shows the
 * bitmap held by the Global application object and colours the text with Global's stored colour.
 * It also fills a horizontal strip with every file under the fonts asset folder, and FontAdapter
 * writes the chosen typeface onto the static text field. The colour button opens a picker whose
 * choice goes to both Global and the text. The save button renders the whole frame to a PNG and
 * hands its path to the saved screen.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.adapter.FontAdapter;
import com.dralavia.cool.men.jacket.star.photo.editor.colorpicker.ColorPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageActivity extends Activity implements View.OnClickListener {

    // FontAdapter sets the chosen typeface on this field directly.
    public static EditText textInput;

    /**
     * The application object the screens share; it carries the photo bitmap and the selected text
     * colour from one screen to the next.
     */
    private Global global;
    /**
     * The frame holding the photo and the text; saveImage draws this view, so whatever sits inside
     * it lands in the saved picture.
     */
    private FrameLayout editFrame;
    private ImageView editImg;
    private RecyclerView fontRecycler;
    private LinearLayout colorLayout, saveLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        global = (Global) getApplicationContext();

        editFrame = (FrameLayout) findViewById(R.id.edit_frame);
        editImg = (ImageView) findViewById(R.id.edit_img);
        textInput = (EditText) findViewById(R.id.text_input);
        fontRecycler = (RecyclerView) findViewById(R.id.font_list);
        colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        saveLayout = (LinearLayout) findViewById(R.id.save_layout);

        // SelectImageActivity left the photo and jacket here as the first bitmap.
        editImg.setImageBitmap(global.getFirstBitmap());
        // The text starts in the colour chosen last, not the layout's own colour.
        textInput.setTextColor(global.getSelectedColor());

        // Stays empty if listing the asset folder throws, so the font strip then shows nothing and
        // the screen still opens.
        String[] fontPaths = new String[0];
        try {
            String[] fontFiles = getAssets().list("fonts");
            fontPaths = new String[fontFiles.length];
            for (int i = 0; i < fontFiles.length; i++) {
                // The asset list gives bare names; the prefix makes paths that open from the asset
                // root, so a file a.ttf becomes fonts/a.ttf.
                fontPaths[i] = "fonts/" + fontFiles[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // FontAdapter casts its context to Global, so it gets the application.
        fontRecycler.setAdapter(new FontAdapter(fontPaths, getApplicationContext()));

        colorLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.color_layout:
                // The picker opens on the stored colour. A pick is written to Global as well as
                // the text, so the next opening of the picker, and a recreated screen, start from
                // it.
                new ColorPickerDialog(this, global.getSelectedColor(), new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        global.setSelectedColor(color);
                        textInput.setTextColor(color);
                    }
                }).show();
                break;
            case R.id.save_layout:
                saveImage();
                break;
        }
    }

    /**
     * Draws the photo with its text, without the cursor or the hint, into a PNG file in the app's
     * pictures folder and opens the saved screen with its path.
     */
    private void saveImage() {
        // The hint is kept so it can be put back. Clearing it and hiding the cursor before drawing
        // keeps both out of the picture, and both return right after.
        CharSequence hint = textInput.getHint();
        textInput.setCursorVisible(false);
        textInput.setHint(null);
        // The bitmap matches the frame's laid-out size; createBitmap throws on a zero width or
        // height, so this needs the frame measured, as it is once the user can tap.
        Bitmap bitmap = Bitmap.createBitmap(editFrame.getWidth(), editFrame.getHeight(), Bitmap.Config.ARGB_8888);
        editFrame.draw(new Canvas(bitmap));
        textInput.setHint(hint);
        textInput.setCursorVisible(true);

        // The millisecond timestamp in the name gives each save its own file in the app's external
        // pictures folder.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "jacket_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the stream even if writing fails.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            // On a failed write the user gets a toast and stays here; the saved screen is not
            // opened.
            return;
        }

        Intent intent = new Intent(this, SavedImageActivity.class);
        // The saved screen reads the file back from this absolute path under the key path.
        intent.putExtra("path", file.getAbsolutePath());
        startActivity(intent);
    }
}
