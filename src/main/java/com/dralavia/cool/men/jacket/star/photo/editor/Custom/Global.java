/*
 * Application subclass that installs MultiDex as the process starts and holds app-wide values
 * reachable through the Application object: a state index starting at 0, a selected color starting
 * at red, and two bitmaps starting as null, each read and written through plain getters and
 * setters.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.Custom;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.multidex.MultiDex;

public class Global extends Application {

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex.install has to run here, after the super call, so classes in secondary dex
        // files can be loaded before the rest of the app runs.
        MultiDex.install(this);
    }

    private int stateIndex = 0;
    private int selectedColor = Color.RED;
    Bitmap firstBitmap, secondBitmap;


    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    public void setStateIndex(int index) {
        this.stateIndex = index;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setFirstBitmap(Bitmap firstBitmap) {
        this.firstBitmap = firstBitmap;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public int getStateIndex() {
        return this.stateIndex;
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    public void setSecondBitmap(Bitmap secondBitmap) {
        this.secondBitmap = secondBitmap;
    }
}
