/*
 * Shows the start screen: a two-column grid of jacket images listed from the jackets assets
 * folder, a horizontal strip of other apps fetched from a server, and a banner ad. onCreate wires
 * the grid, starts the ad load and the app-list request, then subscribes to messaging topics. The
 * app list arrives asynchronously; the success callback and the string failure callback both end
 * in updateListVisibility, which hides the strip until an adapter with at least one item exists.
 * appContext is a static set in onCreate and is read by the later callbacks and the LoadingDialog
 * calls.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.LoadingDialog;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.MyFirebaseInstanceIDService;
import com.dralavia.cool.men.jacket.star.photo.editor.adapter.JacketAdapter;
import com.dralavia.cool.men.jacket.star.photo.editor.model.StyleInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectJacketActivity extends AppCompatActivity {
    /**
     * The list handed to the adapter by reference; each successful response appends to it.
     */
    ArrayList<StyleInfo> apps = new ArrayList<>();
    String tag = "SelectJacketActivity";
    /**
     * Static reference to the most recently created instance of this activity, used where a
     * Context is needed outside the activity's own methods.
     */
    static Context appContext;

    private RecyclerView jacketsRecycler;
    private RecyclerView otherAppsRecycler;

    private String[] jacketFiles;

    AppListAdapter appAdapter;
    AdView adView;
    private AdRequest adRequest;
    String token = "";

    /**
     * Any package that PackageManager cannot find counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Subscribes to the "news" topic and to a topic named after this package. With no token yet it
     * starts the instance ID service; otherwise, after 2 seconds on the main thread, it logs the
     * token and Android ID if a network is present.
     */
    private void registerFirebaseToken() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        Log.d("AndroidBash", "Subscribed");
        token = FirebaseInstanceId.getInstance().getToken();
        if (token == null || token.equals("")) {
            startService(new Intent(this, MyFirebaseInstanceIDService.class));
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isNetworkAvailable()) {
                        Log.e("AndroidBash", "token : " + token);
                        Log.e("AndroidBash", "android_id : " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                        NotificationManagerCompat.from(appContext).areNotificationsEnabled();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Counts any active network as available without checking whether it is actually connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Sends an asynchronous GET with this package's name as pid; the params object is empty, so
     * the logged URL ends with a bare "?".
     */
    private void loadAppList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = "http://apps.example/android_app/all/app.php?tag=demoapps&pid=" + getPackageName();
        Log.e(tag, "URL:" + url + "?" + params);
        client.get(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(tag, "onSuccess--====>" + response);

                    JSONObject jObject = new JSONObject("" + response);
                    // The status is compared as the string "200"; any other status leaves apps
                    // unchanged but still builds the adapter, so on a first load the strip ends up
                    // empty and hidden.
                    if (jObject.getString("status").equals("200")) {
                        JSONArray jArray = jObject.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject responseObject = jArray.getJSONObject(i);
                            // only list apps that are not installed yet
                            if (!isPackageInstalled(responseObject.getString("package_name"))) {
                                // A missing key makes getString throw JSONException, which skips
                                // the adapter setup below; on a first load appAdapter is then
                                // still null and the strip stays hidden, though entries added
                                // before the failure remain in apps.
                                apps.add(new StyleInfo(
                                        responseObject.getString("id"),
                                        responseObject.getString("name"),
                                        responseObject.getString("package_name"),
                                        responseObject.getString("link"),
                                        responseObject.getString("image"),
                                        responseObject.getString("live")
                                ));
                            }

                        }
                    }

                    // A new adapter is built on each success and replaces the previous one on the
                    // RecyclerView.
                    appAdapter = new AppListAdapter(SelectJacketActivity.this, apps);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
                    otherAppsRecycler.setLayoutManager(layoutManager);
                    otherAppsRecycler.setAdapter(appAdapter);
                    updateListVisibility();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(tag, "Exception error : " + ex.getMessage());
                    updateListVisibility();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e(tag, throwable.getMessage());
                updateListVisibility();
            }

        });
    }

    /**
     * The strip is visible only when an adapter exists and holds at least one item; before any
     * response arrives appAdapter is null, so it is hidden.
     */
    private void updateListVisibility() {
        if (apps != null && appAdapter != null && appAdapter.getItemCount() > 0) {
            otherAppsRecycler.setVisibility(View.VISIBLE);
        } else {
            otherAppsRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The back press goes to LoadingDialog.handleBackPress and super is not called, so the
        // default finish does not happen here.
        LoadingDialog.handleBackPress(appContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_jacket);
        // Set before loadAppList and registerFirebaseToken, whose callbacks read it.
        appContext = this;

        jacketsRecycler = (RecyclerView) findViewById(R.id.Jackets_Record);

        GridLayoutManager layoutManager_1 = new GridLayoutManager(this, 2);
        jacketsRecycler.setHasFixedSize(true);
        jacketsRecycler.setLayoutManager(layoutManager_1);

        otherAppsRecycler = (RecyclerView) findViewById(R.id.OtherApp_Record);

        try {
            // If listing the assets throws, jacketFiles stays null and is passed to the adapter as
            // is.
            jacketFiles = getAssets().list("jackets");
        } catch (IOException e) {
            e.printStackTrace();
        }

        JacketAdapter jacketsAdapter = new JacketAdapter(SelectJacketActivity.this, jacketFiles);
        jacketsRecycler.setAdapter(jacketsAdapter);

        adView = (AdView) findViewById(R.id.adView);

        // The Mobile Ads SDK is initialized with the app ID before the banner request is loaded
        // below.
        MobileAds.initialize(SelectJacketActivity.this, getResources().getString(R.string.ad_app_id));

        final AdView bannerAd = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        // The banner stays hidden when loading fails and becomes visible only once an ad has
        // loaded.
        bannerAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAd.setVisibility(View.VISIBLE);
            }

        });
        bannerAd.loadAd(adRequest);


        loadAppList();

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                getIntent().getExtras().getString(key);
            }
        }


        registerFirebaseToken();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialog.refresh(appContext);
    }

    /**
     * Binds each StyleInfo to a name label and a remote icon; tapping an item opens its store
     * page.
     */
    private class AppListAdapter extends RecyclerView.Adapter {
        ArrayList<StyleInfo> apps;
        Context context;
        LayoutInflater inflater;

        public AppListAdapter(Context context, ArrayList<StyleInfo> apps) {
            this.context = context;
            this.apps = apps;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            return createAppViewHolder(viewGroup, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            bindAppItem(holder, position);
        }

        public void bindAppItem(final AppViewHolder holder, final int position) {
            holder.nameView.setText(apps.get(position).getName());
            // Selecting the TextView lets a marquee ellipsize setting scroll names that are too
            // long.
            holder.nameView.setSelected(true);
            // Glide caches every version of the downloaded icon on disk and cross-fades it into
            // the ImageView.
            Glide.with(context).load(apps.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.iconView);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store page is built from the item's package name; the context is this
                    // activity, so no new-task flag is needed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName()));
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row uses the same all_apps_items_1 layout, attached to the parent later by the
         * RecyclerView rather than at inflation.
         */
        public AppViewHolder createAppViewHolder(ViewGroup parent, int position) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_apps_items_1, parent, false);
            return new AppViewHolder(v);
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView iconView;
            LinearLayout container;

            public AppViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.txt_app_name);
                iconView = (ImageView) itemView.findViewById(R.id.img_app);
                container = (LinearLayout) itemView.findViewById(R.id.lay_main);
            }
        }
    }
}
