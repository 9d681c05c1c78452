/*
 * Connects a WebView's browser-chrome events to the hosting activity. It shows page video or other
 * custom views fullscreen, answers JavaScript confirm dialogs, opens popup windows in a dialog,
 * handles geolocation prompts and sends file inputs to the camera or the gallery. Fullscreen state
 * lives in customView, fullscreenContainer, customViewCallback and the saved requestedOrientation:
 * onShowCustomView fills them, and onHideCustomView must run to restore the window. File choosing
 * first checks runtime permissions, then stores the page's callback and the camera output Uri in
 * the shared MainActivityRepository, so the activity's result handling can answer the page later.
 * The fullscreen, camera and popup paths use mainActivity, which is set only when the constructor
 * is given a MainActivity.
 */
package com.symevan.android.smapp.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.symevan.android.smapp.R;
import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.repository.MainActivityRepository;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.GeoLocationCallback;
import com.symevan.android.smapp.utils.PermissionCallback;
import com.symevan.android.smapp.utils.PermissionManager;
import com.symevan.android.smapp.utils.PopWebViewDialog;
import com.symevan.android.smapp.utils.UriValueCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GSWebViewChromeClient extends WebChromeClient {
    private Context context;
    private Activity activity;
    private RelativeLayout containerLayout;
    private LinearLayout contentLayout;
    private GeoLocationCallback geoLocationCallback;
    private PermissionCallback permissionCallback;
    private WebView webView;

    /**
     * Non-null only while a custom view is shown, so it also serves as the flag that blocks a
     * second one.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    /**
     * Callback of the shown custom view; it is told when that view is hidden.
     */
    private CustomViewCallback customViewCallback;
    /**
     * Orientation from before fullscreen, restored by onHideCustomView because setFullscreen
     * switches to sensor orientation.
     */
    private int requestedOrientation;
    /**
     * Shared params that make both the custom view and its container fill their parent.
     */
    private static final FrameLayout.LayoutParams fullscreenLayoutParams =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
    private MainActivity mainActivity;

    /**
     * The context is used for dialogs, resources and permission checks. The activity is kept as
     * mainActivity only when it is a MainActivity; otherwise mainActivity stays null.
     */
    public GSWebViewChromeClient(Activity activity, Context context, WebView webView){
        super();
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        if (this.activity instanceof MainActivity) {
            mainActivity = (MainActivity) this.activity;
        }
    }

    public void setGeoLocationCallback(GeoLocationCallback geoLocationCallback) {
        this.geoLocationCallback = geoLocationCallback;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback){
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time: a new request made while one is showing is
        // refused by reporting it as hidden at once.
        if(customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The orientation is saved before setFullscreen changes it, so it can be restored later.
        requestedOrientation = mainActivity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(mainActivity);
        fullscreenContainer.addView(view, fullscreenLayoutParams);
        // Adding the container to the decor view lays it over the whole window, above the
        // activity's own layout and the WebView.
        decor.addView(this.fullscreenContainer, fullscreenLayoutParams);
        this.customView = view;
        this.customViewCallback = callback;
        setFullscreen(true);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation the page asks for is not used; the two-argument overload switches to
        // sensor orientation instead.
        this.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Nothing needs undoing when no custom view is shown, for example when this is called
        // twice.
        if(customView == null){return;}
        setFullscreen(false);
        FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The page is told the view is hidden only after the container has left the screen and the
        // fields are cleared.
        customViewCallback.onCustomViewHidden();
        mainActivity.setRequestedOrientation(requestedOrientation);
        webView.clearFocus();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView that the app shows the dialog. The page's confirm() waits
        // until result is confirmed or cancelled, and the dialog cannot be cancelled, so one of
        // the two buttons must answer it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(
                        android.R.string.ok,
                        (dialog, which) -> {
                            if (dialog != null) {
                                result.confirm();
                            }
                        }
                )
                .setNegativeButton(
                        android.R.string.cancel,
                        (dialog, which) -> {
                            if (dialog != null) {
                                result.cancel();
                            }
                        }
                )
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // Removes the closing window from this WebView's children.
        webView.removeView(window);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Any origin and callback kept from an earlier prompt are cleared first, so a stale
        // callback is not answered for a new request.
        geoLocationCallback.setGeolocationRequestOrigin(null);
        geoLocationCallback.setGeoLocationCallback(null);
        if (!CommonUtil.isPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            // Kept so that the code receiving the permission result can answer this prompt later.
            geoLocationCallback.setGeolocationRequestOrigin(origin);
            geoLocationCallback.setGeoLocationCallback(callback);
            String msg = context.getResources().getString(R.string.premission_message_location);
            PermissionManager.getInstance(context, permissionCallback).setPermission(msg, "android.permission.ACCESS_FINE_LOCATION");
        } else {
            // Permission is already held, so the origin is allowed, and with the third argument
            // true WebView remembers the choice.
            callback.invoke(origin, true, true);
        }
    }

    // File choose
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without these permissions no chooser is opened. Returning false tells WebView the
        // callback will not be used, so the page's input gets nothing this time while the
        // permission request is shown.
        if(!CommonUtil.isPermission(context
                , "android.permission.CAMERA"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
                , "android.permission.READ_EXTERNAL_STORAGE")){
            String msg = context.getResources().getString(R.string.premission_message_camera);
            PermissionManager.getInstance(context, permissionCallback).setPermission(msg, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
            return false;
        }
        Log.d("wj", "onShowFileChooser: filePath : " + filePathCallback);
        UriValueCallback uriValueCallback = MainActivityRepository.Companion.getInstance(context).getUriValueCallback();
        // A callback from an earlier chooser that is still pending is answered with null before it
        // is replaced, so no page request is left waiting.
        if(uriValueCallback.getFilePathCallback() != null) {
            uriValueCallback.getFilePathCallback().onReceiveValue(null);
        }
        uriValueCallback.setFilePathCallback(filePathCallback);
        MainActivityRepository.Companion.getInstance(context).setUriValueCallback(uriValueCallback);

        // The page's capture flag decides whether the camera opens directly or a chooser is
        // offered.
        runCamera(fileChooserParams.isCaptureEnabled());
        return true;
    }

    // Camera
    private void runCamera(boolean isCaptureEnabled) {
        // The camera app writes the full image to the Uri that is put in EXTRA_OUTPUT below.
        Intent imgCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photoFile == null) {
            // The page's file input gets no file rather than waiting for one.
            UriValueCallback pending = MainActivityRepository.Companion.getInstance(context).getUriValueCallback();
            pending.getFilePathCallback().onReceiveValue(null);
            pending.setFilePathCallback(null);
            return;
        }

        String packageName = context.getApplicationContext().getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri tempUri = FileProvider.getUriForFile(context, packageName+".fileprovider", photoFile);
            Log.d("GSWebViewChromeClient", "runCamera: tempUri : " + tempUri);
            // The Uri is stored in the repository so the photo can be found after the camera
            // returns.
            MainActivityRepository.Companion.getInstance(context).setCameraImageUri(tempUri);
        } else {
            Uri tempUri = Uri.fromFile(photoFile);
            MainActivityRepository.Companion.getInstance(context).setCameraImageUri(tempUri);
        }
        imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MainActivityRepository.Companion.getInstance(context).getCameraImageUri());

        // Without capture, a chooser opens with gallery pick as its main target and the camera
        // listed through EXTRA_INITIAL_INTENTS. Either way, the result comes back to mainActivity
        // under FILECHOOSER_REQUEST_CODE.
        if (!isCaptureEnabled) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            Intent chooserIntent = Intent.createChooser(galleryIntent, "사진 가져올 방법을 선택하세요.");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {imgCaptureIntent});
            mainActivity.startActivityForResult(chooserIntent, Constants.FILECHOOSER_REQUEST_CODE);
        } else {
            mainActivity.startActivityForResult(imgCaptureIntent, Constants.FILECHOOSER_REQUEST_CODE);
        }
    }

    private File createImageFile() throws IOException {
        String imageFileName = "GS_upload_Image_";
        // The name is the prefix plus a yyyyMMdd_HHmmss timestamp. createTempFile then adds its
        // own unique characters before ".png", so two calls in the same second still get different
        // files in the app's external Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName += timeStamp;
        File imageFile = File.createTempFile(imageFileName, ".png", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return imageFile;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The dialog is given resultMsg, which the WebView API expects to be completed with the
        // new WebView and sent. Returning true tells WebView that a window is being created.
        PopWebViewDialog PD = new PopWebViewDialog(context, mainActivity);
        PD.show();
        PD.setResultMsg(resultMsg);
        return true;
    }

    private void setFullscreen(boolean enabled) {
        Window window = mainActivity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        View decorView = mainActivity.getWindow().getDecorView();
        // FLAG_FULLSCREEN hides the status bar at window level. The system UI flags also hide
        // navigation, and IMMERSIVE_STICKY lets a swipe show the bars briefly without leaving
        // fullscreen.
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
            // Sensor orientation lets the content rotate freely; onHideCustomView restores the
            // saved orientation.
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            winParams.flags &= ~bits;
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // Changes to winParams take effect only once they are set back on the window.
        window.setAttributes(winParams);
    }

    /**
     * Black backdrop behind the custom view. onTouchEvent returns true, so touches the custom view
     * does not use are consumed here instead of reaching the views beneath it in the decor.
     */
    private static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            int black = ContextCompat.getColor(context, android.R.color.black);
            setBackgroundColor(black);
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
