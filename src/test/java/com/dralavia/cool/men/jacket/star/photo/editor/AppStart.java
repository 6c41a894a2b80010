package com.dralavia.cool.men.jacket.star.photo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Starts the app the way its host does: launches the manifest's launcher activity, prints what the
 * first screen holds and saves a picture of it as target/start-screen.png. No test: it asserts
 * nothing, and `mvn test` does not run it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());

        RecyclerView jackets = screen.findViewById(R.id.Jackets_Record);
        System.out.println("Jackets: " + jackets.getAdapter().getItemCount() + " "
                + Arrays.toString(screen.getAssets().list("jackets")));

        // The promoted apps and their icons come from the stubs/ server; give them a few seconds.
        final RecyclerView apps = screen.findViewById(R.id.OtherApp_Record);
        try {
            Waits.until(10000, () -> {
                if (apps.getAdapter() == null || apps.getChildCount() < apps.getAdapter().getItemCount()) {
                    return false;
                }
                for (int i = 0; i < apps.getChildCount(); i++) {
                    if (((ImageView) apps.getChildAt(i).findViewById(R.id.img_app)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            // what has arrived by now is what the screen shows
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < apps.getChildCount(); i++) {
            names.append(' ').append(((TextView) apps.getChildAt(i).findViewById(R.id.txt_app_name)).getText());
        }
        System.out.println("Promoted apps: " + apps.getChildCount() + names
                + (apps.getAdapter() == null ? " (no answer from the promoted-apps server)" : ""));

        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        OutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
