/*
 * Shows a just-saved photo from the path in the launching intent, with buttons to go back, rate
 * the app, share the image or return home, plus a banner ad and a horizontal list of promoted
 * apps. onCreate wires the views and ads, starts an async fetch of the app list and schedules a
 * delayed dialog three seconds later. The fetch callback fills arr_apps, builds AppsAdapter over
 * that list and calls updateListVisibility, which hides the list when nothing is left to show. The
 * back and home actions share one interstitial: each loads it, waits behind a loading dialog, and
 * only leaves after the ad closes or fails to load.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.LoadingDialog;
import com.dralavia.cool.men.jacket.star.photo.editor.model.StyleInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedImageActivity extends AppCompatActivity  {

    String str_img_path;
    File file_img_path;
    Uri uri_img;
    LinearLayout ll_back,ll_rate,ll_share,ll_home;
    /**
     * Static so that LoadingDialog calls and the fetch callback can reach the activity; it is set
     * at the start of onCreate, before anything reads it.
     */
    static Context appContext;
    private AdRequest adRequest;
    String logTag="SavedImageActivity";
    private ImageView iv_saved_img;
    /**
     * Filled only by the fetch callback and handed by reference to AppsAdapter, so the adapter
     * shows exactly what was added here.
     */
    ArrayList<StyleInfo> arr_apps = new ArrayList<>();
    AppsAdapter appsAdapter;
    RecyclerView mRecyclerView;
    /**
     * Created in onCreate but loaded only when the user leaves; the back and home paths each
     * install their own listener before the ad's callbacks arrive.
     */
    InterstitialAd mInterstitialAd;


    /**
     * Asking the package manager for the package's info succeeds only for installed apps; a
     * NameNotFoundException means the package is absent, so false is returned.
     */
    private boolean isPackageInstalled(String packagename)
    {
        PackageManager pm = getPackageManager();
        try
        {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES );
            return true;
        }
        catch (PackageManager.NameNotFoundException e) { return false; }
    }

    /**
     * The dialog is a static field on LoadingDialog; it is dismissed only when it exists and is
     * showing, so calling this when no dialog is up does nothing.
     */
    private void dismissLoadingDialog() {
        if (LoadingDialog.dialog!=null && LoadingDialog.dialog.isShowing()){
            LoadingDialog.dialog.dismiss();
        }
    }

    // Fetches the list of promoted apps and shows those that are not installed yet.
    private void  loadApps(){

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The query sends this app's own package name as pid, so the server can tailor the list to
        // the caller.
        String url = "http://apps.example/android_app/all/app.php?tag=devstudio&pid="+getPackageName();

        Log.e(logTag, "URL:" + url + "?" + params);
        // The request is asynchronous: onCreate carries on while it runs, and the list appears
        // only when a callback arrives.
        client.get(SavedImageActivity.this, url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(logTag, throwable.getMessage());

                // On failure no adapter has been set, so the visibility check hides the list.
                updateListVisibility();
            }

            @Override
            public void onStart() {
                super.onStart();


            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject ressult) {
                super.onSuccess(statusCode, headers, ressult);

                try {
                    Log.e(logTag, "onSuccess--====>" + ressult);


                    // The response is parsed again from its string form, and the status is
                    // compared as the text "200".
                    JSONObject mainObj = new JSONObject(""+ressult);
                    if (mainObj.getString("status").equals("200")){
                        JSONArray jResultsArray = mainObj.getJSONArray("data");
                        // For example, if three entries come back and one package is already on
                        // the device, two StyleInfo items are added.
                        for(int i =0; i<jResultsArray.length() ; i++){
                            JSONObject cObj = jResultsArray.getJSONObject(i);
                            if (!isPackageInstalled(cObj.getString("package_name"))){
                                // getString throws if any of the six keys is missing. The catch
                                // block then runs, and items added before the failing entry stay
                                // in arr_apps.
                                arr_apps.add(new StyleInfo(cObj.getString("id"),cObj.getString("name"),cObj.getString("package_name"), cObj.getString("link"), cObj.getString("image"), cObj.getString("live")));
                            }
                        }
                    }

                    // When the status is not "200", the adapter is still built, over an empty
                    // list, and updateListVisibility hides the list.
                    appsAdapter = new AppsAdapter(SavedImageActivity.this, arr_apps);

                    // The list scrolls sideways and is not reversed.
                    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerView.setLayoutManager(horizontalLayoutManagaer);
                    mRecyclerView.setAdapter(appsAdapter);

                    updateListVisibility();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(logTag, "Exception error : " + e.getMessage());

                    updateListVisibility();
                }


            }
        });
    }

    /**
     * The list is visible only when an adapter exists and holds at least one item. A failed or
     * empty fetch, or a call before any adapter is set, leaves it GONE.
     */
    private void updateListVisibility() {
        if(arr_apps != null && appsAdapter != null && appsAdapter.getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    // Shows an interstitial ad before leaving; leaves directly if the ad fails to load.
    @Override
    public void onBackPressed() {

        // The dialog covers the wait for the ad. Both callbacks that end that wait dismiss it
        // first, so it never stays up over the ad or after finishing.
        LoadingDialog.show(SavedImageActivity.appContext);
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Finishing waits until the shown ad is closed, so the user returns to the
                // previous screen only after the ad.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_image);

        appContext = SavedImageActivity.this;

        iv_saved_img = (ImageView) findViewById(R.id.saved_img);
        ll_back = (LinearLayout) findViewById(R.id.back_layout);
        ll_rate = (LinearLayout) findViewById(R.id.Rate_layout);
        ll_share = (LinearLayout) findViewById(R.id.Share_layout);
        ll_home = (LinearLayout) findViewById(R.id.Home_layout);




        // The ad SDK is set up with the app id from resources before any ad is requested.
        MobileAds.initialize(SavedImageActivity.this,getResources().getString(R.string.ad_app_id));
        final AdView adView= (AdView) findViewById(R.id.adView);
        // One request object serves both the banner and the interstitial.
        adRequest=new AdRequest.Builder().build();
        // The banner stays hidden unless an ad actually loads.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_saved_image_ad_unit_id));


        mRecyclerView =  findViewById(R.id.recyclerView_frame);
        loadApps();

        // The launching intent must carry a "path" string extra; new File throws
        // NullPointerException if it is absent.
        str_img_path = getIntent().getStringExtra("path");
        file_img_path = new File(str_img_path);

        // On API 24 and above the raw path is parsed into a Uri with no scheme. Below that a
        // file-scheme Uri is built. Either one is passed to setImageURI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri_img = Uri.parse(file_img_path.toString());
        } else {
            uri_img = Uri.fromFile(file_img_path);
        }

        iv_saved_img.setImageURI(uri_img);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button goes through the same ad-then-finish flow as the
                // system back key.
                onBackPressed();
            }
        });

        ll_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the store listing for this app, found by its own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent Shareintent = new Intent(Intent.ACTION_SEND);
                // The share Uri is rebuilt from the stored path on each click, as a file-scheme
                // Uri on every API level.
                Uri uri = Uri.fromFile(new File(str_img_path));
                Shareintent.setType("image/*");
                Shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(Shareintent, "Share with"));


            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad flow as back, but both exits start SelectJacketActivity before finishing
                // this screen.
                LoadingDialog.show(SavedImageActivity.appContext);
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorcode) {
                        super.onAdFailedToLoad(errorcode);
                        dismissLoadingDialog();
                        Intent intent_home = new Intent(SavedImageActivity.this, SelectJacketActivity.class);
                        startActivity(intent_home);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        dismissLoadingDialog();
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent_home = new Intent(SavedImageActivity.this, SelectJacketActivity.class);
                        startActivity(intent_home);
                        finish();
                    }
                });
            }
        });

        // Runs once, 3000 ms after creation, unless the screen is closing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This check keeps the dialog from opening against a screen that is already being
                // closed.
                if (!isFinishing()) {
                    LoadingDialog.showDelayedDialog(SavedImageActivity.appContext);
                }
            }
        }, 3000);

    }

    /**
     * Binds each StyleInfo to a row showing its name and icon; tapping the row opens that app's
     * store page.
     */
    private class AppsAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<StyleInfo> items;
        LayoutInflater inflter;

        public AppsAdapter(Context mContext,ArrayList<StyleInfo> data) {
            this.context = mContext;
            this.items = data;
            inflter = LayoutInflater.from(context);
        }


        @Override
        public  int getItemCount() {
            // The count comes from the list shared with arr_apps, so it matches what the fetch
            // added.
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // The cast holds because onCreateViewHolder only returns AppViewHolder.
            bindItem((AppViewHolder) viewHolder, position);

        }



        public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_apps_items_1, parent, false);
            return new AppViewHolder(view);
        }

        public void bindItem(final AppViewHolder holder, final int position) {

            holder.appName.setText(items.get(position).getName());
            // Selecting the text view lets a marquee ellipsize, if the layout sets one, scroll
            // long names.
            holder.appName.setSelected(true);

            // Glide fetches the icon from the item's image value, caches it on disk and fades it
            // in.
            Glide.with(context).load(items.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.appIcon);
            // The listener captures the position at bind time, so each row opens the store page of
            // the item it was bound to.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // getPackageName supplies the store id that opens the app's Play Store page.
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + items.get(position).getPackageName()));
                    context.startActivity(i);

                }
            });
        }


        /**
         * Looks up the row's name, icon and clickable container once per inflated view, so later
         * binds reuse them.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {

            TextView appName;
            LinearLayout mainLayout;
            ImageView appIcon;

            public AppViewHolder(View itemView) {
                super(itemView);
                appName = (TextView) itemView.findViewById(R.id.txt_app_name);
                appIcon = (ImageView) itemView.findViewById(R.id.img_app);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.lay_main);
            }
        }

    }
}
