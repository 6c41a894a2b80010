/*
 * Lets the user place a jacket image over a background image by dragging, pinching and rotating
 * either one, and pick the background from the gallery or the camera. The two images respond to
 * gestures one at a time: only an enabled view gets its OnTouchListener called, and the setEnabled
 * pairs here always enable exactly one. The two touch listeners share the gesture fields and use
 * the helper methods at the end for distance, midpoint and angle. Next draws mainLayout into a
 * bitmap, hands it to Global, tries an interstitial ad and then starts EditImageActivity. Back
 * also tries the ad before finishing.
 */
package com.dralavia.cool.men.jacket.star.photo.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.Global;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.LoadingDialog;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.PermissionHelper;
import com.dralavia.cool.men.jacket.star.photo.editor.Custom.UriFileResolver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SelectImageActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed to LoadingDialog, so it points at the most
     * recently created instance.
     */
    static Context appContext;
    private Activity activity;

    //initializing ads
    AdView adView;
    InterstitialAd interstitialAd;
    private AdRequest adRequest;

    private LinearLayout selectImgLayout, changeBgLayout, previousImgLayout, nextImgLayout;
    private RelativeLayout mainLayout;

    /**
     * Static so other code can reach the view without an instance; it holds the view of the last
     * activity that ran onCreate.
     */
    public static ImageView jacketImg;

    public static ImageView backgroundImg;

    private PermissionHelper permissionHelper;


    private Global global;

    /**
     * The live matrices are what the views draw with; each saved copy is a snapshot taken when a
     * gesture starts, and every MOVE rebuilds from it.
     */
    private Matrix jacketMatrix = new Matrix();
    private Matrix jacketSavedMatrix = new Matrix();
    private Matrix backgroundMatrix = new Matrix();
    private Matrix backgroundSavedMatrix = new Matrix();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * One of NONE, DRAG or ZOOM, shared by both touch listeners; only DRAG and ZOOM change a
     * matrix on MOVE.
     */
    private int touchMode = NONE;
    private PointF touchStart = new PointF();
    private PointF pinchMidpoint = new PointF();
    /**
     * Starts at 1 and is only used as a divisor in ZOOM, which is entered only after a distance
     * above 10 px has been stored here.
     */
    private float pinchStartDistance = 1f;
    private float startRotation = 0f;
    private float currentRotation = 0f;
    /**
     * Non-null only between a second finger going down and the next finger going up; MOVE applies
     * rotation only while it is set.
     */
    private float[] pointerCoords = null;
    /**
     * Stays null until the window first gains focus, and both popup buttons do nothing until then.
     */
    private Point screenLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        activity = this;

        appContext = this;
        global = (Global) getApplicationContext();
        permissionHelper = new PermissionHelper(this);

        //initializing ads
        adView = (AdView) findViewById(R.id.adView);
        // Reads the app id from resources; the banner and interstitial below are requested after
        // this call.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));

        // Same view as adView; the final local lets the anonymous listener change its visibility.
        final AdView banner = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        banner.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // GONE also frees the banner's space in the layout when no ad is shown.
                banner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banner.setVisibility(View.VISIBLE);
            }
        });
        banner.loadAd(adRequest);


        // Created once and reused; it is only loaded when Next or Back is pressed.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_select_image_ad_unit_id));


        selectImgLayout = (LinearLayout) findViewById(R.id.select_img_layout);
        changeBgLayout = (LinearLayout) findViewById(R.id.change_bg_layout);
        previousImgLayout = (LinearLayout) findViewById(R.id.previous_img_layout);
        nextImgLayout = (LinearLayout) findViewById(R.id.next_img_layout);
        jacketImg = (ImageView) findViewById(R.id.jacket_img);
        backgroundImg = (ImageView) findViewById(R.id.bg_img);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        // Without a bitmap in Global the jacket view keeps whatever drawable its layout gives it.
        if (global.getSecondBitmap() != null) {
            jacketImg.setImageBitmap(global.getSecondBitmap());
        }

        selectImgLayout.setOnClickListener(this);
        changeBgLayout.setOnClickListener(this);
        previousImgLayout.setOnClickListener(this);
        nextImgLayout.setOnClickListener(this);

        // Starts with the jacket as the gesture target; the background is switched on through the
        // popup or after picking an image.
        jacketImg.setEnabled(true);
        backgroundImg.setEnabled(false);
        jacketImg.setOnTouchListener(new JacketTouchListener());
        // The two listeners share touchMode, touchStart and the pinch fields.
        backgroundImg.setOnTouchListener(new BackgroundTouchListener());


        ViewTreeObserver observer = jacketImg.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the centring below runs only once, on the first layout pass;
                // the removal call was renamed in API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    jacketImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    //noinspection deprecation
                    jacketImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Bounds of the drawable at its own size. Example: view 1080×1200, drawable
                // 600×800 gives centreX 240 and centreY 200.
                Rect jacketRct = jacketImg.getDrawable().getBounds();

                float width = jacketRct.width();
                float height = jacketRct.height();
                float centreX = (jacketImg.getMeasuredWidth() - width) / 2;
                float centreY = (jacketImg.getMeasuredHeight() - height) / 2;


                // jacketMatrix now starts from the view's current matrix shifted to the centre, so
                // the first gesture snapshot includes the centring.
                jacketMatrix = jacketImg.getImageMatrix();
                jacketMatrix.postTranslate(centreX, centreY);
                jacketImg.setImageMatrix(jacketMatrix);
                jacketImg.invalidate();


            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Records the select button's on-screen position once the window has focus, which is when
        // a measured position is available.
        int location[] = new int[2];
        LinearLayout selectImgLayout = (LinearLayout) findViewById(R.id.select_img_layout);
        selectImgLayout.getLocationOnScreen(location);
        screenLocation = new Point();
        screenLocation.x = location[0];
        screenLocation.y = location[1];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_img_layout:
                // The popup opens only after onWindowFocusChanged has run at least once.
                if (screenLocation != null)
                    showGalleryPopup(activity, screenLocation);
                break;
            case R.id.change_bg_layout:
                if (screenLocation != null)
                    showChangeBgPopup(activity, screenLocation);
                break;
            case R.id.previous_img_layout:
                onBackPressed();
                break;

            case R.id.next_img_layout:


                // Captured before the dialog or ad appears. The dialog is a separate window and is
                // not part of mainLayout's drawing.
                captureMainLayout();
                LoadingDialog.show(appContext);
                // EditImageActivity is started either when the ad fails to load or from onAdClosed().
                // The dialog is dismissed before show() is called.
                interstitialAd.loadAd(adRequest);
                // Replaces any listener set by an earlier Next or Back, since both use the same
                // interstitialAd. The latest press decides where the flow goes.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        dismissProgressDialog();
                        Intent intent = new Intent(activity, EditImageActivity.class);

                        // This activity is not finished, so Back from EditImageActivity returns
                        // here.
                        startActivity(intent);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        dismissProgressDialog();
                        // Showing an ad leads to onAdClosed, which starts the next screen once the
                        // user closes it.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(activity, EditImageActivity.class);

                        startActivity(intent);

                    }
                });

                break;
        }
    }


    /**
     * LoadingDialog.dialog is static and may be null or already closed, so both are checked before
     * dismissing.
     */
    private void dismissProgressDialog() {
        if (LoadingDialog.dialog != null && LoadingDialog.dialog.isShowing()) {
            LoadingDialog.dialog.dismiss();
        }
    }


    private void captureMainLayout() {

        // Needs a measured mainLayout, because createBitmap rejects a zero width or height.
        // ARGB_8888 uses 4 bytes per pixel, so 1080×1500 takes 6,480,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainLayout.draw(canvas);
        global.setFirstBitmap(bitmap);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialog.refresh(appContext);

    }

    @Override
    public void onBackPressed() {
        // Back first tries an ad as well. The activity finishes on load failure or from onAdClosed().
        LoadingDialog.show(appContext);
        // Same pattern as Next: the dialog stays up until the ad loads or fails, and the activity
        // finishes on failure or when the ad closes.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissProgressDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });

    }


    /**
     * The popup is anchored as a drop-down under selectImgLayout, so the point argument does not
     * affect placement.
     */
    private void showGalleryPopup(final Activity context, Point p) {
        int popupWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        int popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Inflate the popup layout
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_gallery_layout, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(layout, popupWidth, popupHeight);
        // Half the screen width in pixels; a 1080 px wide display gives a 540 px popup.
        popup.setWidth(screenWidth / 2);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        // Displaying the popup below the anchor view, + offsets.
        popup.update();
        popup.showAsDropDown(selectImgLayout, 1, 1);


        LinearLayout galleryLayout = (LinearLayout) layout.findViewById(R.id.gallery_layout);
        LinearLayout cameraLayout = (LinearLayout) layout.findViewById(R.id.camera_layout);


        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permissions exist from API 23. Below that they are granted at install,
                // so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!permissionHelper.hasStoragePermission()) {
                        String[] permissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Request code 3 is handled in onRequestPermissionsResult, which opens the
                        // same picker when access is granted.
                        ActivityCompat.requestPermissions(activity, permissions, 3);

                    } else {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        // Request code 222 sends the chosen image to the gallery branch of
                        // onActivityResult.
                        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), 222);

                    }

                } else {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), 222);
                }
                // Dismissed in every branch, including when only a permission request was made.
                popup.dismiss();


            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The camera path asks for camera and storage together, and the result handler
                    // needs both granted.
                    if (!permissionHelper.hasCameraPermission() || !permissionHelper.hasStoragePermission()) {
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        ActivityCompat.requestPermissions(activity, permissions, 2);

                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Request code 111 routes the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(intent, 111);

                    }

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 111);
                }

                popup.dismiss();
            }
        });


    }

    /**
     * The radio buttons choose which image responds to gestures by switching the enabled flags.
     */
    private void showChangeBgPopup(Activity context, Point p) {
        int popupWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        int popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Inflate the popup layout
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_move, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(layout, popupWidth, popupHeight);

        popup.setContentView(layout);
        popup.setWidth(screenWidth / 2);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        // Displaying the popup below the anchor view, + offsets.
        popup.update();
        popup.showAsDropDown(changeBgLayout, 1, 1);


        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.move_rg);
        RadioButton frame_rb = (RadioButton) layout.findViewById(R.id.frame_rb);
        RadioButton background_rb = (RadioButton) layout.findViewById(R.id.background_rb);

        // Checks the button that matches the image currently enabled, so the popup shows the
        // active target.
        if (jacketImg.isEnabled() && !backgroundImg.isEnabled()) {
            frame_rb.setChecked(true);
            background_rb.setChecked(false);
        } else {
            frame_rb.setChecked(false);
            background_rb.setChecked(true);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. Each branch enables one view and
                // disables the other.
                if (i == R.id.frame_rb) {
                    jacketImg.setEnabled(true);
                    backgroundImg.setEnabled(false);
                } else if (i == R.id.background_rb) {
                    jacketImg.setEnabled(false);
                    backgroundImg.setEnabled(true);
                }


                // Closes after any selection, so each choice takes one tap.
                popup.dismiss();

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {

            // ACTION_IMAGE_CAPTURE with no output location returns a small preview bitmap in the
            // "data" extra.
            Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");

            backgroundImg.setImageBitmap(photo);

        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {

            final Uri selectedImage = imageReturnedIntent.getData();

            try {
                // The content Uri is turned into a File for Glide. Any exception from this or from
                // starting the load is caught and only printed.
                final File file = UriFileResolver.getFile(this, selectedImage);

                // Loads and decodes asynchronously into a 400×400 target, so the background
                // changes later, in onResourceReady.
                Glide
                        .with(this)
                        .load(file)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(400, 400) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                Log.e("bitmap", "----bitmap----" + bitmap);
                                backgroundImg.setImageBitmap(bitmap);

                            }
                        });


            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        // Runs for every result, cancelled ones included, so returning from a picker always makes
        // the background the gesture target.
        jacketImg.setEnabled(false);
        backgroundImg.setEnabled(true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }

            case 2: {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Denied is kept when an interrupted request returns empty arrays. Entries in the
                // results arrays overwrite the pre-filled values.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // The map starts with both permissions denied, so a missing entry counts as
                // denied. The camera opens only when both end up granted.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 111);

                } else {
                    Toast.makeText(activity, "Permission is Denied", Toast.LENGTH_SHORT).show();

                }
                return;
            }
            case 3: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Same pre-fill rule as case 2, with storage alone deciding whether the picker
                // opens.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), 222);

                } else {
                    Toast.makeText(activity, "Permission is Denied", Toast.LENGTH_SHORT).show();

                }

                return;
            }

        }

    }


    /**
     * Handles one-finger drag, and two-finger pinch and rotate, for jacketImg. Each gesture is
     * rebuilt from jacketSavedMatrix, the matrix captured when the gesture began, so small
     * errors do not build up over many MOVE events.
     */
    private final class JacketTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot for the drag. Every MOVE offsets from this matrix, not from the
                    // previous event.
                    jacketSavedMatrix.set(jacketMatrix);
                    touchStart.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // At 10 px or less the mode stays DRAG and no new snapshot is taken, but
                    // rotation tracking below is still set up.
                    pinchStartDistance = spacing(event);
                    if (pinchStartDistance > 10f) {
                        jacketSavedMatrix.set(jacketMatrix);
                        midPoint(pinchMidpoint, event);
                        touchMode = ZOOM;
                    }
                    pointerCoords = new float[4];
                    pointerCoords[0] = event.getX(0);
                    pointerCoords[1] = event.getX(1);
                    pointerCoords[2] = event.getY(0);
                    pointerCoords[3] = event.getY(1);
                    // Angle of the line from pointer 1 to pointer 0 when the second finger lands.
                    // MOVE rotates by the change from this value.
                    startRotation = rotationDegrees(event);
                    Log.e("Rotate", "" + startRotation);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. A finger left on screen does not resume
                // dragging until a new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                    touchMode = NONE;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (touchMode == DRAG) {
                        jacketMatrix.set(jacketSavedMatrix);
                        // Offset from the first touch. Example: start (100, 200) and now (130,
                        // 180) give postTranslate(30, -20) on the saved matrix.
                        float translateX = event.getX() - touchStart.x;
                        float translateY = event.getY() - touchStart.y;
                        jacketMatrix.postTranslate(translateX, translateY);
                    } else if (touchMode == ZOOM) {
                        float pinchEndDistance = spacing(event);
                        // Below the 10 px threshold the matrix is not reset from the snapshot and
                        // the scale step is skipped for this event.
                        if (pinchEndDistance > 10f) {
                            jacketMatrix.set(jacketSavedMatrix);
                            // Ratio of the current finger spacing to the starting spacing.
                            // Example: 200 px at start and 300 px now give 1.5, applied about the
                            // starting midpoint.
                            float scale = (pinchEndDistance / pinchStartDistance);
                            jacketMatrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
                        }


                        if (pointerCoords != null) {
                            currentRotation = rotationDegrees(event);
                            // atan2 wraps at ±180°. A move from 170° to -170° gives -340, the same
                            // turn as +20.
                            float angle = currentRotation - startRotation;
                            float[] matrixValues = new float[9];
                            jacketMatrix.getValues(matrixValues);
                            float x = matrixValues[Matrix.MTRANS_X];
                            float y = matrixValues[Matrix.MTRANS_Y];
                            // MSCALE_X equals the scale only while the matrix has no rotation.
                            // Once rotated it is scale times the cosine of the angle.
                            float d = matrixValues[Matrix.MSCALE_X];

                            // Pivot is the translation plus d times a quarter of the view size,
                            // with integer division. Example: translation (50, 80), d 2 and view
                            // 800×600 give (450, 380).
                            float newX = x + (d * (view.getWidth() / 4));
                            float newY = y + (d * (view.getHeight() / 4));
                            jacketMatrix.postRotate(angle, newX, newY);
                        }

                    }

                    break;

            }

            // Applied after every event type. Returning true keeps the following MOVE and UP
            // events coming to this listener.
            view.setImageMatrix(jacketMatrix);

            return true;
        }
    }

    /**
     * Perform scaling and translating on touch events in the image
     */
    private final class BackgroundTouchListener implements View.OnTouchListener {

        /**
         * Same gesture logic as the other listener, applied to backgroundMatrix for backgroundImg.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    backgroundSavedMatrix.set(backgroundMatrix);
                    // touchStart and the other gesture fields are shared with the jacket listener.
                    // Only one view is enabled at a time, so the gestures do not mix.
                    touchStart.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Same 10 px threshold as the jacket listener. Below it the background keeps
                    // dragging from its first snapshot.
                    pinchStartDistance = spacing(event);
                    if (pinchStartDistance > 10f) {
                        backgroundSavedMatrix.set(backgroundMatrix);
                        midPoint(pinchMidpoint, event);
                        touchMode = ZOOM;
                    }
                    pointerCoords = new float[4];
                    pointerCoords[0] = event.getX(0);
                    pointerCoords[1] = event.getX(1);
                    pointerCoords[2] = event.getY(0);
                    pointerCoords[3] = event.getY(1);
                    startRotation = rotationDegrees(event);
                    Log.e("Rotate", "" + startRotation);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (touchMode == DRAG) {
                        // move 1 finger
                        backgroundMatrix.set(backgroundSavedMatrix);
                        float translateX = event.getX() - touchStart.x;
                        float translateY = event.getY() - touchStart.y;
                        backgroundMatrix.postTranslate(translateX, translateY);
                    } else if (touchMode == ZOOM) {
                        // pinch zooming
                        float pinchEndDistance = spacing(event);
                        if (pinchEndDistance > 10f) {
                            backgroundMatrix.set(backgroundSavedMatrix);
                            // Example: fingers 150 px apart at start and 75 px now give 0.5, so
                            // the background shrinks to half about the pinch midpoint.
                            float scale = (pinchEndDistance / pinchStartDistance);
                            backgroundMatrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
                        }


                        if (pointerCoords != null) {
                            currentRotation = rotationDegrees(event);
                            float angle = currentRotation - startRotation;

                            float[] matrixValues = new float[9];
                            backgroundMatrix.getValues(matrixValues);
                            float x = matrixValues[Matrix.MTRANS_X];
                            float y = matrixValues[Matrix.MTRANS_Y];
                            float d = matrixValues[Matrix.MSCALE_X];

                            // Uses the background view's own size, so the pivot follows that
                            // view's dimensions and the background matrix's translation.
                            float newX = x + (d * (view.getWidth() / 4));
                            float newY = y + (d * (view.getHeight() / 4));
                            backgroundMatrix.postRotate(angle, newX, newY);

                        }

                    }
                    break;
            }
            view.setImageMatrix(backgroundMatrix);

            return true; // indicate event was handled
        }


    }


    /**
     * Straight-line distance between pointers 0 and 1; the event must have at least two pointers.
     * Example: (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes into the given PointF. Example: (100, 200) and (300, 400) give (200, 300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Angle in degrees from pointer 1 to pointer 0, between -180 and 180. A difference of (10, 10)
     * gives 45.
     */
    private float rotationDegrees(MotionEvent e) {
        double delta_x = (e.getX(0) - e.getX(1));
        double delta_y = (e.getY(0) - e.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


}
