/*
 * Answers whether the read-storage and camera permissions are granted to the activity given at
 * construction. Both checks go through one private helper.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.Custom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the runtime permissions the photo screen needs are granted.
 */
public class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean hasCameraPermission() {
        return isGranted(Manifest.permission.CAMERA);
    }

    /**
     * Only reads the current grant and never requests it. Any result other than
     * PERMISSION_GRANTED, denied included, gives false.
     */
    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
