/*
 * Handles a WebView's page loading. It records the latest URL and whether it is the main page in
 * the static fields of Constants, syncs cookies on history updates and when a page finishes, and
 * logs load errors. For each navigated link it warns when offline, lets the Adobe Identity API add
 * visitor info to the URL, and then routes the link. Permitted http(s) hosts load in the view,
 * other hosts go to an external browser, and other schemes go to CommonUtil.checkSchema. SSL
 * errors become a dialog whose text depends on the error kind. localStorageWriteData pushes app
 * info into the page's localStorage when called.
 */
package com.symevan.android.smapp.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Identity;
import com.symevan.android.smapp.R;
import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.utils.CommonAlert;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.CustomDialog;
import com.symevan.android.smapp.utils.CustomDialogClickListener;
import com.symevan.android.smapp.utils.L;
import com.symevan.android.smapp.utils.NetworkStateUtil;

import java.net.MalformedURLException;
import java.util.HashMap;

public class GSWebViewClient extends WebViewClient{

    private HashMap<String, String> extraHeaders = new HashMap<>();
    private Context context;
    private Activity activity;
    private CommonAlert commonAlert;

    /**
     * Dismisses the dialog, then finishes the activity; this is the cancel action of the continue
     * dialog.
     */
    private void exitApp(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.finish();
    }

    /**
     * This constructor leaves activity and commonAlert null, so the paths that use activity
     * (cookie sync, exitApp, the offline dialog) need the three-argument constructor.
     */
    public GSWebViewClient(Context context) {
        super();
        this.context = context;
    }

    public GSWebViewClient(Context context, Activity activity, HashMap<String, String> extraHeaders) {
        super();
        this.context = context;
        this.activity = activity;
        this.extraHeaders = extraHeaders;
        commonAlert = new CommonAlert(context);
    }

    private void openWebViewUpdate(DialogInterface dialogInterface, int i) {
        // Opens the store page of the system WebView package through CommonUtil.openBrowser.
        String url = "market://details?id=com.google.android.webview";
        CommonUtil.openBrowser(context, url);
    }

    /**
     * Shown only while MainActivity is in the foreground and context is set. Confirm cancels the
     * SSL handler, which stops the load; cancel closes the app through exitApp.
     */
    private void showContinueDialog(StringBuilder stringBuilder, SslErrorHandler sslErrorHandler) {
        if(CommonUtil.isActivityForeground(MainActivity.class.getName())) {
            if(context != null){
                CommonAlert.showAlert(
                        context.getResources().getString(R.string.alert_title_noti)
                        , stringBuilder.toString()
                        , false
                        , context.getResources().getString(R.string.confirm)
                        , context.getResources().getString(R.string.cancel)
                        , (dialogInterface, i) -> sslErrorHandler.cancel()
                        , (dialogInterface, i1) -> exitApp(dialogInterface, i1)
                );
            }
        }
    }

    /**
     * Same guard as showContinueDialog. Confirm opens the WebView store page; cancel cancels the
     * SSL handler.
     */
    private void showUpdateDialog(StringBuilder stringBuilder, SslErrorHandler sslErrorHandler) {
        if(CommonUtil.isActivityForeground(MainActivity.class.getName())) {
            if(context != null){
                CommonAlert.showAlert(
                        context.getResources().getString(R.string.alert_title_noti)
                        , stringBuilder.toString()
                        , false
                        , context.getResources().getString(R.string.confirm)
                        , context.getResources().getString(R.string.cancel)
                        , (dialogInterface, i) -> openWebViewUpdate(dialogInterface, i)
                        , (dialogInterface, i1) -> sslErrorHandler.cancel()
                );
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        CommonUtil.syncronizeCookieForce(activity);
        super.doUpdateVisitedHistory(webView, url, isReload);
        // With main URL M, the URLs M, M + "/" and M + "/?tab=1" set IS_MAIN_PAGE true, while M +
        // "/list" sets it false. BEFORE_URL always takes the latest url.
        String mainUrl = CommonUtil.getMainUrl();
        Constants.BEFORE_URL = url;
        if (url.equals(mainUrl) || (url.equals(mainUrl + "/"))
                || url.contains(mainUrl + "/?")) {
            Constants.IS_MAIN_PAGE = true;
        } else {
            Constants.IS_MAIN_PAGE = false;
        }
    }

    /**
     * Writes four keys: cmd set to "appinfo", then version, bundleid and dvcId. Each value is
     * placed inside single quotes in the script text.
     */
    public void localStorageWriteData(WebView webView) {
        String appVersion;
        String packageName;
        String dvcId;

        appVersion = CommonUtil.getAppVer(BaseApplication.sAppInstance);
        packageName = CommonUtil.getPackageName(BaseApplication.sAppInstance);
        dvcId = CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID());

        // evaluateJavascript exists only from KitKat on; older versions run the same statements as
        // javascript: URLs through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("localStorage.setItem('cmd','" + "appinfo" + "');", null);
            webView.evaluateJavascript("localStorage.setItem('version','" + appVersion + "');", null);
            webView.evaluateJavascript("localStorage.setItem('bundleid','" + packageName + "');", null);
            webView.evaluateJavascript("localStorage.setItem('dvcId','" + dvcId + "');", null);
        } else {
            webView.loadUrl("javascript:localStorage.setItem('cmd','" + "appinfo" + "');");
            webView.loadUrl("javascript:localStorage.setItem('version','" + appVersion + "');");
            webView.loadUrl("javascript:localStorage.setItem('bundleid','" + packageName + "');");
            webView.loadUrl("javascript:localStorage.setItem('dvcId','" + dvcId + "');");
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        CommonUtil.syncronizeCookieForce(activity);
        super.onPageFinished(webView, url);
        L.i("onPageFinished() + url :" + url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // The first page start clears FIRSTLOAD unless END is set; later starts change nothing.
        if(!Constants.END) {
            if(Constants.FIRSTLOAD) {
                Constants.FIRSTLOAD = false;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // WebResourceError's getDescription and getErrorCode exist from API 23, so older versions
        // only call super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            L.e("onReceivedError ? : " + error.getDescription() + " / " + error.getErrorCode());
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // getReasonPhrase and getStatusCode of WebResourceResponse exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            L.e("onReceivedError(onReceivedHttpError) ? : " + errorResponse.getReasonPhrase() + " / "
                    + errorResponse.getStatusCode());
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        StringBuilder builder;
        String dialogType;
        dialogType = "";
        builder = new StringBuilder();

        // Only SSL_UNTRUSTED leads to the update dialog. Every other primary error, and a null
        // sslError (which adds no error text), leads to the continue dialog. For example,
        // SSL_EXPIRED gives the expired message, then a newline, then the ask-continue message.
        if (sslError != null) {
            switch (sslError.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED: {
                    builder.append(context.getString(R.string.msg_noti_ssl_untrusted));
                    dialogType = "UPDATE";
                    break;
                }
                case SslError.SSL_EXPIRED: {
                    builder.append(context.getString(R.string.msg_noti_ssl_expired));
                    break;
                }
                case SslError.SSL_IDMISMATCH: {
                    builder.append(context.getString(R.string.msg_noti_ssl_idmismatch));
                    break;
                }
                case SslError.SSL_NOTYETVALID: {
                    builder.append(context.getString(R.string.msg_noti_ssl_notyet_valid));
                    break;
                }
                case SslError.SSL_DATE_INVALID: {
                    builder.append(context.getString(R.string.msg_noti_ssl_date_invalid));
                    break;
                }
                case SslError.SSL_INVALID: {
                    builder.append(context.getString(R.string.msg_noti_ssl_invalid));
                    break;
                }
                default: {
                    builder.append(context.getString(R.string.msg_noti_ssl_default));
                    break;
                }
            }
        }

        if ("UPDATE".equals(dialogType)) {
            builder.append("\n" + context.getString(R.string.msg_ask_update));
            showUpdateDialog(builder, sslErrorHandler);
        } else {
            builder.append("\n" + context.getString(R.string.msg_ask_continue));
            showContinueDialog(builder, sslErrorHandler);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        L.i("shouldOverrideUrlLoading String url = " + url);
        // A one-element array lets the callback, an inner class, replace the URL, because captured
        // locals must be effectively final.
        final String[] adobeUrlArray = {url};

        // The offline dialog does not stop this method, which goes on to route the URL. The
        // dialog's confirm button kills the process.
        if (!NetworkStateUtil.isOnline(this.context)) {
            new CustomDialog(this.activity, "notOnline", activity.getResources().getString(R.string.alert_title_noti),
                activity.getResources().getString(R.string.not_online),
                activity.getResources().getString(R.string.close),"",  new CustomDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        activity.finish();
                    }

                    @Override
                    public void onCancleClick() {
                        Log.i("smapp", "onNegativ");
                    }
                }).show();
        }

        try {
            Identity.appendVisitorInfoForURL(url, new AdobeCallback<String>() {
                @Override
                public void call(String s) {
                    adobeUrlArray[0] = s;
                    L.d("shouldOverrideUrlLoading() adobe_AppendToURL - > "+ adobeUrlArray[0]);
                }
            });

            // Permitted hosts stay in the app and false is returned. The view loads
            // adobeUrlArray[0], which holds the decorated URL if the callback has already run and
            // the original otherwise. Other hosts open in an external browser with the original
            // url, and true keeps the WebView from loading it.
            if (url.startsWith("http") || url.startsWith("https")) {
                if(CommonUtil.checkPermittedHost(url)){
                    view.loadUrl(adobeUrlArray[0]);
                    return false;
                } else {
                    CommonUtil.openBrowser(this.context, url);
                    return true;
                }
            } else {
                // For a non-http URL, the result is true when checkSchema handles it. Otherwise it
                // is true only for intent URLs, and false lets the WebView load the URL itself.
                if (CommonUtil.checkSchema(this.context, url)) {
                    return true;
                }
                return url.startsWith("intent");
            }
        } catch (MalformedURLException ex) {
            L.e("Has been found an Exception! [MalformedURLException] ", ex);
            return false;
        }
    }

    /**
     * Unlike the String overload, this one marks the page as not main and resets BEFORE_URL to the
     * main URL before routing. It also uses rtu[0], the Adobe-decorated URL when the callback has
     * already run, for the host and scheme checks and for the external browser.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A one-element array lets the Adobe callback replace the URL from inside an inner class.
        String[] rtu = { request.getUrl().toString() };
        L.i("shouldOverrideUrlLoading WebResourceRequest request = " + rtu[0]);
        Constants.IS_MAIN_PAGE = false;
        Constants.BEFORE_URL = CommonUtil.getMainUrl();

        // Same offline handling as the String overload: the dialog is shown and routing continues.
        if (!NetworkStateUtil.isOnline(this.context)) {
            new CustomDialog(this.activity, "notOnline", activity.getResources().getString(R.string.alert_title_noti),
                activity.getResources().getString(R.string.not_online),activity.getResources().getString(R.string.close),"",  new CustomDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        activity.finish();
                    }

                    @Override
                    public void onCancleClick() {
                        Log.i("smapp", "onNegativ");
                    }
                }).show();
        }

        try {
            Identity.appendVisitorInfoForURL(rtu[0], new AdobeCallback<String>() {
                @Override
                public void call(String value) {
                    rtu[0] = value;
                    L.d("shouldOverrideUrlLoading() adobe_AppendToURL - > "+ rtu[0]);
                }
            });
            // Any URL that starts with "http" takes this branch, https included. Permitted hosts
            // load in this view with false returned; others open in an external browser with true
            // returned.
            if (rtu[0].startsWith("http") || rtu[0].startsWith("https")) {
                if(CommonUtil.checkPermittedHost(rtu[0])){
                    view.loadUrl(rtu[0]);
                    return false;
                } else {
                    CommonUtil.openBrowser(this.context, rtu[0]);
                    return true;
                }
            } else {
                // For a non-http URL, the result is true when checkSchema handles it, true for
                // intent URLs, and otherwise false, so the WebView loads it.
                if (CommonUtil.checkSchema(this.context, rtu[0])) {
                    return true;
                }
                return rtu[0].startsWith("intent");
            }
        } catch (MalformedURLException ex) {
            L.e("Has been found an Exception! [MalformedURLException] ", ex);
            return false;
        }
    }

}
