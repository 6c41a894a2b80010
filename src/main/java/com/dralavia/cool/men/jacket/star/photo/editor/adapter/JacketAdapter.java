/*
 * Shows jacket thumbnails from the jackets asset folder in a RecyclerView. When one is tapped, it
 * hands the full image to the shared Global application object and moves on to
 * SelectImageActivity, with an interstitial ad in between. Binding decodes the asset into the
 * row's ImageView; a click decodes it again, stores it with setSecondBitmap, shows LoadingDialog
 * and requests an interstitial through the Mobile Ads library. The ad listener then picks the
 * route: a failed load dismisses the dialog and opens SelectImageActivity at once, a successful
 * load dismisses it and shows the ad, and closing the ad opens SelectImageActivity.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.LoadingDialog;
import com.dralavia.cool.men.jacket.star.photo.editor.R;
import com.dralavia.cool.men.jacket.star.photo.editor.SelectImageActivity;

import java.io.IOException;
import java.io.InputStream;

public class JacketAdapter extends RecyclerView.Adapter {

    /**
     * Each constructor call sets this to the activity, and the click handlers use it for resource
     * lookups and for the loading dialog.
     */
    static Context appContext;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    private Activity activity;
    /**
     * File names inside the jackets asset folder, one per row.
     */
    private String jacketPaths[];
    private Global app;
    private Bitmap photo = null;


    public JacketAdapter(Activity activity, String jacketPaths[]) {
        this.activity = activity;
        this.jacketPaths = jacketPaths;
        appContext = activity;
        // The activity's Application must be a Global, or this cast throws ClassCastException.
        app = (Global) (activity.getApplication());
    }

    /**
     * Dismisses the shared LoadingDialog only when it exists and is showing, so either ad callback
     * can call this without checking first.
     */
    private void dismissLoading() {
        if (LoadingDialog.dialog != null && LoadingDialog.dialog.isShowing()) {
            LoadingDialog.dialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return jacketPaths.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createJacketViewHolder(viewGroup, i);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHholder, int pos) {
        bindJacket((JacketViewHolder) viewHholder, pos);
    }

    @SuppressLint("RecyclerView")
    public void bindJacket(JacketViewHolder jacketViewHolder, final int pos) {

        // Both views take the row position as their id, so rows get ids 0, 1, 2 and so on,
        // matching their index.
        jacketViewHolder.container.setId(pos);
        jacketViewHolder.jacketImage.setId(pos);
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A missing asset is only logged, and setImageBitmap is skipped, so a recycled ImageView
        // keeps the bitmap it already had.
        try {
            InputStream thumbStream = activity.getAssets().open("jackets/" + jacketPaths[pos]);
            photo = BitmapFactory.decodeStream(thumbStream);
            thumbStream.close();
            jacketViewHolder.jacketImage.setImageBitmap(photo);
        } catch (IOException e) {
            e.printStackTrace();
        }

        jacketViewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MobileAds.initialize(activity, appContext.getResources().getString(R.string.ad_app_id));
                adRequest = new AdRequest.Builder().build();
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(appContext.getResources().getString(R.string.interstitial_select_jacket_ad_unit_id));

                // A local bitmap is decoded here instead of using the photo field, because that
                // field holds whichever row was bound last.
                Bitmap photo = null;
                try {
                    InputStream jacketStream = activity.getAssets().open("jackets/" + jacketPaths[pos]);
                    photo = BitmapFactory.decodeStream(jacketStream);
                    jacketStream.close();
                    // The bitmap is stored only on success; if the asset cannot be opened, Global
                    // keeps its previous second bitmap and the ad flow still runs.
                    app.setSecondBitmap(photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The dialog stays up until one of the ad callbacks below dismisses it.
                LoadingDialog.show(appContext);

                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    // When no ad loads, the user is sent on straight away, so moving to the next
                    // screen does not depend on getting an ad.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        dismissLoading();
                        Intent mainIntent = new Intent(activity, SelectImageActivity.class);
                        activity.startActivity(mainIntent);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        dismissLoading();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent mainIntent = new Intent(activity, SelectImageActivity.class);
                        activity.startActivity(mainIntent);
                    }
                });

            }
        });

    }

    public JacketViewHolder createJacketViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.graphics_jackets, parent, false);
        return new JacketViewHolder(itemView);
    }

    class JacketViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private ImageView jacketImage;

        JacketViewHolder(View itemView) {
            super(itemView);
            // R.id.l1 must be a RelativeLayout in graphics_jackets; it is the row's click target.
            container = (RelativeLayout) this.itemView.findViewById(R.id.l1);
            jacketImage = (ImageView) this.itemView.findViewById(R.id.jacket_img);
        }
    }
}
