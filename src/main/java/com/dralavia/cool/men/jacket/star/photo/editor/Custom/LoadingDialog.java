package com.dralavia.cool.men.jacket.star.photo.editor.Custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The dialogs the screens share. The loading dialog is static, so a screen that shows it and the
 * ad callbacks that dismiss it reach the same one.
 */
public class LoadingDialog {

    public static ProgressDialog dialog;

    /**
     * Shows a loading dialog on that screen that the user cannot cancel; the caller dismisses it
     * once the interstitial loads or fails.
     */
    public static void show(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A screen that comes back closes a loading dialog that is still showing.
     */
    public static void refresh(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Asks before leaving the app: yes finishes the screen, no only closes the dialog.
     */
    public static void handleBackPress(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Asks the user to rate the app; Rate opens the app's store page.
     */
    public static void showDelayedDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("Do you like your photo? Please rate us.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
