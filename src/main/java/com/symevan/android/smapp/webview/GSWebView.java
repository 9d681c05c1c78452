/*
 * Configures a WebView subclass the same way from all three constructors. The settings cover
 * JavaScript, DOM storage, zoom without on-screen controls, wide viewport, file and content
 * access, and cookies including third-party ones. The user agent carries the app and OS version.
 * The view starts on about:blank, and destroy detaches it from its parent and blanks the page
 * before releasing it.
 */
package com.symevan.android.smapp.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.utils.CommonUtil;

@SuppressWarnings("deprecation")
public class GSWebView extends WebView {

    public GSWebView(Context context) {
        super(context);
        applySettings(context);
    }

    public GSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySettings(context);
    }

    public GSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySettings(context);
    }

    private void applySettings(Context context) {
        WebSettings settings = getSettings();
        // Together with setSupportMultipleWindows, this lets page scripts request new windows,
        // which reach the WebChromeClient rather than replacing this page.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);	//javascript사용허용
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixes text scaling at 100% so the system font size does not resize page text.
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);

        // A separate WebView supplies the platform's default user agent. ", marketfor_android_<app
        // version>_<OS version>" is appended to it so servers can recognize this app.
        WebView app = new WebView(context);
        //userAgent설정 생성
        String useragent = app.getSettings().getUserAgentString() + ", marketfor_android_"+ CommonUtil.getAppVer(context) + "_" + CommonUtil.getOsVersion();
        settings.setUserAgentString(useragent);

        // Remote debugging is turned on only on API 19+ and only when Constants.CHANGE_DEV is
        // true. The setting is static and applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19 && Constants.CHANGE_DEV) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Both calls exist only from API 21. Mixed HTTP content inside HTTPS pages is blocked, and
        // third-party cookies are accepted for this view.
        if( Build.VERSION.SDK_INT >= 21 ){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            final CookieManager csm = CookieManager.getInstance();
            csm.setAcceptCookie(true);
            csm.setAcceptThirdPartyCookies(this, true);
        }


        settings.setDatabaseEnabled(true);
        String dbPath = context.getApplicationContext().getCacheDir().getAbsolutePath();

        // These older rendering and layout options are applied only up to API 26.
        if (Build.VERSION.SDK_INT <= 26) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setEnableSmoothTransition(true);
        }

        loadUrl("about:blank");
    }

    /**
     * The view is removed from its parent before super.destroy, since a WebView must be detached
     * before it is destroyed. A failure in removeAllViews is printed and ignored, so super.destroy
     * still runs.
     */
    @Override
    public void destroy() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        loadUrl("about:blank");
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroy();
    }
}
