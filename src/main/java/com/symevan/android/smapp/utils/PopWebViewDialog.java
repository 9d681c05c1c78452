/*
 * Hosts a WebView for a page that opens as a new window. setResultMsg gives this dialog's WebView
 * to the Message the WebView framework sends for a new window. The dialog shows itself when a page
 * starts or a load continues, and it sizes its frame from the URL. It hands three link schemes to
 * other apps. It closes by running the page's self.close() and then dismissing. Closing the window
 * and pressing back both store "N" under "gsPayFullPopupYn".
 */
package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.symevan.android.smapp.R;
import com.symevan.android.smapp.preference.PreferenceManager;

import java.net.URISyntaxException;

public class PopWebViewDialog extends Dialog {
    private WebView webView;
    private LinearLayout popupLayout;
    private RelativeLayout closeButtonLayout;

    private Activity activity;
    private Context appContext;

    /**
     * Only the two-argument form sets appContext, which every preference and startActivity call
     * below reads.
     */
    public PopWebViewDialog(@NonNull Context context) {
        super(context);
    }


    public PopWebViewDialog(@NonNull Context context, Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * An inner class, so it can dismiss this dialog. The WebView calls onCloseWindow when the page
     * closes its window, including through the script in closeWebView.
     */
    class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            PreferenceManager.getInstance(appContext).savePreferencesString("gsPayFullPopupYn", "N");
            dismiss();
        }
    }

    private void closeWebView() {
        webView.loadUrl("javascript:self.close();");
    }

    private void initWebView() {
        webView = findViewById(R.id.pop_webview);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With MIXED_CONTENT_NEVER_ALLOW, an https page cannot load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setTextZoom(100); // 웹뷰 내 폰트 사이즈 고정
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        popupLayout = findViewById(R.id.ll_popup_webview);
        closeButtonLayout = findViewById(R.id.rl_close_btn);

        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                L.d("#### CustomWebViewClient url : " + url);
                L.e("onPageStarted() fullPopupYn - > " + PreferenceManager.getInstance(appContext).getPreferencesString("gsPayFullPopupYn", "N"));

                PreferenceManager.getInstance(appContext).getPreferencesString("gsPayFullPopupYn", "N");

                // The casts assume popupLayout sits in a RelativeLayout and webView in a
                // LinearLayout; any other parent throws ClassCastException.
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
                // Matching looks anywhere in the lowercased URL. A match makes the popup
                // edge-to-edge with no close button; otherwise it gets margins on every side and a
                // visible close button.
                if(url.toLowerCase().contains("kbstar") || url.toLowerCase().contains("kbpay")|| url.toLowerCase().contains("gspay") ){
                    popupLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.normal_dialog));
                    relativeLayout.setMargins(0, 0, 0, 0);

                    LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    linearLayout.setMargins(0, 0, 0, 0);

                    popupLayout.setLayoutParams(relativeLayout);
                    closeButtonLayout.setVisibility(View.GONE);
                } else {

                    int margin = CommonUtil.convertDpToPixel(10);
                    relativeLayout.setMargins(margin, margin, margin, margin);
                    popupLayout.setLayoutParams(relativeLayout);

				    closeButtonLayout.setVisibility(View.VISIBLE);
                }
                // Runs on every page start, so the dialog appears as soon as the first page begins
                // loading.
                show();
            }

            @NonNull
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = null;
                boolean isOpenOtherApp = true;
                L.i("shouldOverrideUrlLoading String url = " + url);
                try {
                    // When CommonUtil.checkPermittedData returns false, the WebView loads the URL
                    // itself.
                    isOpenOtherApp = CommonUtil.checkPermittedData(url);

                    if(!isOpenOtherApp){
                        show();
                        return false;
                    }
                    // Only these three schemes leave the WebView; any other URL reaches show()
                    // below and returns false, so the WebView loads it.
                    if (url != null && (url.startsWith("kakaotalk://") || url.startsWith("market://") || url.startsWith("intent://"))) {
                        try {
                            // The intent URI is parsed, but ACTION_VIEW is started on its data
                            // string rather than on the parsed intent. NEW_TASK is needed because
                            // the start comes from the application context.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            Uri uri = Uri.parse(intent.getDataString());

                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(i);
                        } catch (URISyntaxException e) {
                            L.e("checkSchema URISyntaxException : " , e);
                        } catch (ActivityNotFoundException e) {
                            // If no app can take the link, the store page for the intent's package
                            // opens, when the intent names one.
                            if (intent != null) {
                                String packageNm = intent.getPackage();

                                if (packageNm != null) {
                                    appContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + packageNm)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        }

                        // After a hand-off the popup closes and the WebView does not load the URL.
                        closePopup();
                        return true;
                    }
                    show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }
        });

        Button closeButton = findViewById(R.id.btn_pop_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });
    }

    private void closePopup() {
        // The close script is queued on the WebView, while dismiss below runs at once, before that
        // script.
        webView.post(new Runnable() {
            @Override
            public void run() {
                closeWebView();
            }
        });
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Unlike the app's other dialogs, back closes this one.
        PreferenceManager.getInstance(appContext).savePreferencesString("gsPayFullPopupYn", "N");
        closePopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pop_webview);
        initWebView();
    }

    /**
     * webView is assigned only in onCreate, so the dialog must be created, for example by show or
     * create, before this call. resultMsg.obj must be a WebView.WebViewTransport, or the cast
     * throws.
     */
    public void setResultMsg(Message resultMsg) {
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);

        resultMsg.sendToTarget();
    }
}
