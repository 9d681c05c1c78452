/*
 * Hosts the app's web shop in a single WebView and coordinates the native work around it: intro
 * splash, update and consent dialogs, file and contact pickers, and exit prompts. onCreate wires
 * the callbacks first, then the WebView, then the logo layouts and intro image. The intro fade-out
 * reveals the WebView and runs the guide, update, push-consent and permission steps in that order.
 * onResume chooses which URL to load from the static Constants flags, the intent's "link" extra
 * and a saved preference. The back key can start an exit chain: the product API, then the HTML
 * API, then the plain back-press handler. Every request is kept in one CompositeDisposable that
 * onDestroy disposes.
 */
package com.symevan.android.smapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Identity;
import com.google.gson.JsonObject;
import com.symevan.android.smapp.R;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.network.request.AppExitApi;
import com.symevan.android.smapp.network.request.AppExitHtmlApi;
import com.symevan.android.smapp.network.request.PushApi;
import com.symevan.android.smapp.network.response.AppExit.AppExitHtmlVo;
import com.symevan.android.smapp.network.response.AppExit.AppExitVo;
import com.symevan.android.smapp.network.response.Push.PushAgreeVo;
import com.symevan.android.smapp.network.retrofit.RetrofitManager;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.repository.MainActivityRepository;
import com.symevan.android.smapp.utils.AppExitDialog;
import com.symevan.android.smapp.utils.BackPressCloseHandler;
import com.symevan.android.smapp.utils.Badge;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.CustomDialog;
import com.symevan.android.smapp.utils.CustomDialogClickListener;
import com.symevan.android.smapp.utils.GeoLocationCallback;
import com.symevan.android.smapp.utils.ImageDownloader;
import com.symevan.android.smapp.utils.L;
import com.symevan.android.smapp.utils.NetworkStateUtil;
import com.symevan.android.smapp.utils.PermissionCallback;
import com.symevan.android.smapp.utils.PermissionDialog;
import com.symevan.android.smapp.utils.ProviderUtil;
import com.symevan.android.smapp.utils.SaveApiDataUtil;
import com.symevan.android.smapp.utils.UriValueCallback;
import com.symevan.android.smapp.webview.GSJavaScriptInterface;
import com.symevan.android.smapp.webview.GSWebView;
import com.symevan.android.smapp.webview.GSWebViewChromeClient;
import com.symevan.android.smapp.webview.GSWebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import sso.SSOControl;

public class MainActivity extends Activity  {
    /**
     * Static, so code outside this instance can reach the splash views; checkIntroImageDownload
     * reassigns both on each call, so they always point at the views of the latest instance that
     * ran it.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView intro_splash;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout intro_splash_rl;

    /**
     * The server's current intro image URL; checkIntroImageDownload compares it with
     * appIntroImageUrl, the URL last saved to preferences, to decide whether intro.jpg must be
     * downloaded again.
     */
    public static String introImageUrl = "";
    public static String appIntroImageUrl = "";
    private static final String TAG = "MainActivity";

    /**
     * Created in initWebView; most methods below dereference it without a null check, so
     * initWebView must run before them.
     */
    public GSWebView webView;
    private Activity activity;
    /**
     * Initialised at construction to the activity itself; every cast of context to MainActivity
     * below relies on that.
     */
    private Context context = this;

    //Main logo image
    private RelativeLayout gsfreshLayout;
    private RelativeLayout dalisaldaLayout;
    private RelativeLayout marketforLayout;

    private File introImageFile;
    /**
     * The same map instance goes to GSWebViewClient and to several loadUrl calls, so entries added
     * anywhere are seen by both; this class itself never adds any.
     */
    HashMap<String, String> extraHeaders = new HashMap<>();
    /**
     * The deep-link target for the current resume. It comes from the intent extra, or else from
     * the saved "moveUrl" preference. The Identity callback in onResume may rewrite it.
     */
    public String link = "";
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * Collects every request subscription made here so that onDestroy can cancel whatever is still
     * pending.
     */
    private CompositeDisposable disposables;
    /**
     * Created in initCallbacks and handed to the chrome client; permissionCallback reads the
     * origin and callback stored in it to answer the page's geolocation request.
     */
    private GeoLocationCallback geoLocationCallback;
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        activity = this;

        this.initCallbacks();
        this.initWebView();
        this.initMainLogoImageLayout();
        this.setMainLogoImageLayout("marketfor");
        this.checkIntroImageDownload();

        //Android 9 (API 28) 이상에서만 WebView 데이터 경로 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.webviewSetPath(context);
        }
    }

    //Intro Image 체크
    public void checkIntroImageDownload(){
        //Intro image 기본 세팅
        intro_splash = findViewById(R.id.intro_splash);
        intro_splash_rl = findViewById(R.id.intro_splash_rl);

        //Intro Image 값 가져오기
        introImageUrl = CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("introImageUrl"));
        appIntroImageUrl = PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("appIntroImageUrl", "");

        L.d("#checkIntroImageDownload introImageUrl : "+introImageUrl +" appIntroImageUrl : "+appIntroImageUrl);

        //Server Image 가 없는 경우
        if(introImageUrl.isEmpty() && "".equals(introImageUrl)) {
            this.setIntroImage();
        } else {
            //Server Image 가 있는 경우
            if(appIntroImageUrl.equals(introImageUrl)) {
                //현재 이미지와 서버 이미지가 같은 경우
                this.setIntroImage();

            } else {
                //현재 이미지와 서버 이미지가 다른 경우 이미지 교체
                PreferenceManager.getInstance( getApplicationContext() ).savePreferencesString("appIntroImageUrl", introImageUrl);


                try {
                    // A fixed name in the app's files dir; setIntroImage reads the same path, so
                    // each download replaces the image it shows.
                    introImageFile = new File(getFilesDir(), "intro.jpg");

                    ImageDownloader downloadTask = new ImageDownloader((MainActivity)context, introImageFile);
                    downloadTask.execute(introImageUrl);
                }catch(Exception e){
                    // If starting the download throws, a second download is started with the
                    // previously saved URL instead.
                    L.e("#Intro Intro image  Exception. retry", e);
                    ImageDownloader downloadTask = new ImageDownloader((MainActivity)context, introImageFile);
                    downloadTask.execute(appIntroImageUrl);
                }

            }
        }
    }

    //앱 업데이트 여부 체크
    public void checkAppVersion() {
        String appUpdYn = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("appUpdYn");
        String frcUpdYn = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("frcUpdYn");

        if ("Y".equals(frcUpdYn)) {
            //강제 업데이트
            CustomDialog alertDialog = new CustomDialog(
                    MainActivity.this, "forcedUpdate",
                    getResources().getString(R.string.alert_title_noti),
                    getResources().getString(R.string.forced_update_message),
                    getResources().getString(R.string.update_y), "", new CustomDialogClickListener() {
                @Override
                public void onCancleClick() {
                    finish();
                }

                @Override
                public void onConfirmClick() {
                    CommonUtil.openBrowser(context, "market://details?id=com.example.shopapp");
                    finish();
                }
            });
            alertDialog.show();
        } else if ("Y".equals(appUpdYn)) {
            //선택 업데이트
            CustomDialog alertDialog = new CustomDialog(
                    MainActivity.this, "update",
                    getResources().getString(R.string.alert_title_noti),
                    getResources().getString(R.string.update_message),
                    getResources().getString(R.string.update_y),
                    getResources().getString(R.string.update_n), new CustomDialogClickListener() {
                @Override
                public void onCancleClick() {
                    Log.i("smapp", "onCancleClick");
                }

                @Override
                public void onConfirmClick() {
                    CommonUtil.openBrowser(context, "market://details?id=com.example.shopapp");
                    finish();
                }
            });
            alertDialog.show();
        }
    }



    //앱 종료 안내 상품 API 호출
    public void getAppExitResult(){
        try {
            final String basketUUID = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "OD_BSKT_UUID", true);
            final String malId		= CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "MALL_ID", true);
            final String accessToken = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "itkn", true);
            final String supplFirmCd = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "SUPPL_FIRM_CD", true);
            final String stor_id    = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "STOR_ID", true);
            final String od_bskt_uuid = CommonUtil.getBase64decode(basketUUID);
            final String mall_id = CommonUtil.getBase64decode(malId);
            final String storId = CommonUtil.getBase64decode(stor_id);
            final String suppl_firm_cd = CommonUtil.getBase64decode(supplFirmCd);
            final String access_token;
            // A null or empty token gives an empty header value rather than a lone "Bearer ".
            if(accessToken != null && !"".equals(accessToken)) {
                access_token = "Bearer " + accessToken;
            }else {
                access_token = "";
            }
            Disposable disposable = RetrofitManager.build(context).create(AppExitApi.class).retrieveAppExitInfo(access_token, "application/json", mall_id, od_bskt_uuid, storId, suppl_firm_cd)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appExitVo -> this.handleAppExitResult(appExitVo),e -> this.handleAppExitError(e));

            // Registered so that onDestroy can cancel it if the activity goes away before the
            // reply.
            disposables.add(disposable);
        }catch (Exception e ) {
            L.e("getAppExitResult Exception : " , e);
            this.getAppExitHtmlResult();
        }
    }

    //앱 종료 안내 html API 호출
    public void getAppExitHtmlResult(){
        try {
            final String stor_id = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "STOR_ID", true);
            final String supplFirmCd = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "SUPPL_FIRM_CD", true);
            final String malId = CommonUtil.getCookie(context, CommonUtil.getMainUrl(), "MALL_ID", true);

            final String mall_id = CommonUtil.getBase64decode(malId);
            final String storId = CommonUtil.getBase64decode(stor_id);
            final String suppl_firm_cd = CommonUtil.getBase64decode(supplFirmCd);

            Disposable disposable = RetrofitManager.build(context).create(AppExitHtmlApi.class).retrieveAppExitHtmlMarketforInfo(mall_id, "02", "1190", "N300003003", storId, suppl_firm_cd)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appExitHtmlVo -> this.handleAppExitHtmlResult(appExitHtmlVo),e -> this.handleAppExitHtmlSubscribeError(e));

            disposables.add(disposable);
        }catch (Exception e ) {
            L.e("getAppExitHtmlResult Exception : " , e);
            // The last fallback: with no content to show, the handler gets the no-argument back
            // press.
            backPressCloseHandler.onBackPressed();
        }
    }

    //앱 종료 안내 html API 에러 처리
    private void handleAppExitHtmlPopupError(Throwable e) throws Exception {
        if (e != null) {
            L.e(e.getMessage());
        } else {
            L.e("getAppExitHtmlResult error == null");
        }

        //다이얼로그 보여주기 처리
        backPressCloseHandler.onBackPressed();
    }

    @SuppressLint("CheckResult")
    private void showAppExitHtmlPopup(AppExitHtmlVo appExitVo) throws Exception {

        //return 성공
        if (appExitVo != null && appExitVo.getAppExitVoData().getRdspCommConrInfo() != null ) {
            String htmlData = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().getRdspCommConrInfo().get(0).getRdspCommConrSetInfo().get(0).getRdspCommConrSbjInfo().get(0).getRdspCommConrCntInfo().get(0).getDspCnts());

            //기존에 exit 다이얼로그가 보이지 않을 때
            if(!AppExitDialog.isExitDialogShowing) {
                backPressCloseHandler.onBackPressed("I","","","","","", htmlData);
            }
        } else {
            //return 실패
            backPressCloseHandler.onBackPressed();
        }
    }

    /**
     * The error end of the HTML step: it logs whatever it can and falls back to the plain back
     * press.
     */
    private void handleAppExitHtmlSubscribeError(Throwable e) throws Exception {
        if (e != null) {
            L.e(e.getMessage());
        } else {
            L.e("getAppExitHtmlResult error == null");
        }

        //다이얼로그 보여주기 처리
        backPressCloseHandler.onBackPressed();
    }


    @SuppressLint("CheckResult")
    private void applyAppExitHtmlResult(AppExitHtmlVo appExitVo) throws Exception {

        //return 성공
        if (appExitVo != null && appExitVo.getAppExitVoData().getRdspCommConrInfo() != null ) {
            String htmlData = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().getRdspCommConrInfo().get(0).getRdspCommConrSetInfo().get(0).getRdspCommConrSbjInfo().get(0).getRdspCommConrCntInfo().get(0).getDspCnts());

            //기존에 exit 다이얼로그가 보이지 않을 때
            if(!AppExitDialog.isExitDialogShowing) {
                backPressCloseHandler.onBackPressed("I","","","","","", htmlData);
            }
        } else {
            //return 실패
            backPressCloseHandler.onBackPressed();
        }
    }

    private void handleAppExitHtmlApplyError(Throwable e) throws Exception {
        if (e != null) {
            L.e(e.getMessage());
        } else {
            L.e("getAppExitHtmlResult error == null");
        }

        //다이얼로그 보여주기 처리
        backPressCloseHandler.onBackPressed();
    }


    @SuppressLint("CheckResult")
    private void handleAppExitHtmlResult(AppExitHtmlVo appExitVo) throws Exception {

        //return 성공
        if (appExitVo != null && appExitVo.getAppExitVoData().getRdspCommConrInfo() != null ) {
            String htmlData = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().getRdspCommConrInfo().get(0).getRdspCommConrSetInfo().get(0).getRdspCommConrSbjInfo().get(0).getRdspCommConrCntInfo().get(0).getDspCnts());

            //기존에 exit 다이얼로그가 보이지 않을 때
            if(!AppExitDialog.isExitDialogShowing) {
                backPressCloseHandler.onBackPressed("I","","","","","", htmlData);
            }
        } else {
            //return 실패
            backPressCloseHandler.onBackPressed();
        }
    }



    //앱 종료 안내 상품 API 결과 처리
    @SuppressLint("CheckResult")
    private void handleAppExitResult(AppExitVo appExitVo) throws Exception {

        //return 성공
        if (appExitVo != null && appExitVo.getAppExitVoData().size() != 0 ) {
            //상품 1개 데이터 넘기기
            String prdctName = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().get(0).getItemNm());
            String price = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().get(0).getBfrSellAmt());
            String confirmPrice = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().get(0).getSellAmt());
            String prdctImgUrl = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().get(0).getItemImg());
            String discountRate = CommonUtil.getStringNullToWhitespace(appExitVo.getAppExitVoData().get(0).getDcRate());

            //기존에 exit 다이얼로그가 보이지 않을 때
            if(!AppExitDialog.isExitDialogShowing) {
                backPressCloseHandler.onBackPressed("P",prdctName,price,confirmPrice,prdctImgUrl,discountRate,"");
            }
        } else {
            //return 실패
            //html 종료 안내 api 호출
            this.getAppExitHtmlResult();

        }
    }


    //앱 종료 안내 상품 API 에러 시 html 종료 안내로 대체
    private void handleAppExitError(Throwable e) throws Exception {

        if (e != null) {
            L.e(e.getMessage());
        } else {
            L.e("getAppExitResult error == null");
        }

        this.getAppExitHtmlResult();
    }


    /**
     * 웹 화면(페이지)에서 콜백 전달 //중요
     * @param sendValue 웹으로 전달할 값
     */
    private void sendCallbackToWeb(JSONObject sendValue){
        webView.loadUrl("javascript:appIF.appcallback(" + sendValue.toString() + ")");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Constants.FILECHOOSER_REQUEST_CODE) {
            //file upload callback (file_chooser_activity_request_code)

            MainActivityRepository mainActivityRepository = MainActivityRepository.Companion.getInstance(BaseApplication.sAppInstance);
            UriValueCallback uriValueCallback = mainActivityRepository.getUriValueCallback();

            if (resultCode == RESULT_OK) {
                Uri[] resultUris = this.parseFileChooserUris(data);

                if(uriValueCallback.getFilePathCallback() != null){
                    uriValueCallback.getFilePathCallback().onReceiveValue(resultUris);
                }
            } else {
                //파일첨부 취소 시 null 전달
                if(uriValueCallback.getFilePathCallback() != null){
                    // Per the WebChromeClient file chooser contract, a cancelled pick must still
                    // answer with null, or the page cannot open another chooser.
                    uriValueCallback.getFilePathCallback().onReceiveValue(null);
                }
            }

            //초기화
            uriValueCallback.setFilePathCallback(null);
            MainActivityRepository.Companion.getInstance(BaseApplication.sAppInstance).setUriValueCallback(uriValueCallback);

        } else if(requestCode == Constants.CONTACT_REQUEST_CODE && resultCode == RESULT_OK) {
            //연락처 callback (contact_activity_request_code)
            Uri contactData = data.getData();

            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(Objects.requireNonNull(contactData),
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

            cur.moveToFirst();

            String name = cur.getString(0);
            String number = cur.getString(1);

            // Hyphens are stripped before sending. Example: "12-34-56" becomes "123456". Spaces
            // and other separators are kept.
            number = number.replace("-", "");

            cur.close();

            try {
                JSONObject obj = new JSONObject();
                obj.put("cmd", "contacts");
                obj.put("name", name);
                obj.put("tel", number);

                // Posted so that loadUrl inside sendCallbackToWeb runs on the WebView's thread.
                webView.post(() -> sendCallbackToWeb(obj));
            } catch (Exception e) {
                L.e(" LL onActivityResult : ", e);
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleFileChooserResult(int resultCode, Intent data) {
        MainActivityRepository mainActivityRepository = MainActivityRepository.Companion.getInstance(BaseApplication.sAppInstance);
        UriValueCallback uriValueCallback = mainActivityRepository.getUriValueCallback();

        if (uriValueCallback == null) {
            return;
        }

        if (uriValueCallback.getFilePathCallback() == null) {
            return;
        }

        if (resultCode != RESULT_OK) {
            //파일첨부 취소 시 null 전달
            uriValueCallback.getFilePathCallback().onReceiveValue(null);
            uriValueCallback.setFilePathCallback(null);

            return;
        }

        Uri[] resultUris = parseFileChooserUris(data);

        if (resultUris == null) {
            uriValueCallback.getFilePathCallback().onReceiveValue(null);
            uriValueCallback.setFilePathCallback(null);

            return;
        }

        uriValueCallback.getFilePathCallback().onReceiveValue(resultUris);
        uriValueCallback.setFilePathCallback(null);

        MainActivityRepository.Companion.getInstance(this).setUriValueCallback(uriValueCallback);
    }

    private Uri[] parseFileChooserUris(Intent data) {
        if (data == null) {
            MainActivityRepository mainActivityRepository = MainActivityRepository.Companion.getInstance(BaseApplication.sAppInstance);
            Uri cameraImageUri = mainActivityRepository.getCameraImageUri();

            if (cameraImageUri != null) {
                return new Uri[] {cameraImageUri};
            } else {
                return null;
            }
        }

        String dataString = data.getDataString();

        if (dataString == null) {
            return null;
        }

        Uri uri = Uri.parse(dataString);

        if (uri == null) {
            return null;
        }

        return new Uri[] {uri};
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            //메인 페이지에서는 종료 처리
            if (Constants.IS_MAIN_PAGE) {
                getAppExitResult();
            } else {
                webView.goBack();
            }
        } else {
            getAppExitResult();
        }
    }


    // 최초 한번만 보여지는 화면
    private void showAppGuideIfFirst() {
        String checkAppGuideMessage = PreferenceManager.getInstance(context).getPreferencesString("firstCheckAppUseGuide", "true");
        if(checkAppGuideMessage.equals("true")) {
            Intent intent = new Intent(MainActivity.this, AppGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // permission 설명 팝업 보여지는 함수
    private void showPermissionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(activity);
        permissionDialog.show();
    }


    // push 수신 동의 팝업 보여지는 함수
    private void showPushAgreementDialog(){

        if("".equals(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("pushAgrmAgrYn"))){
            CustomDialog alertDialog = new CustomDialog(
                    MainActivity.this, "AppPush",
                    getResources().getString(R.string.push_popup_title), "",
                    getResources().getString(R.string.agree),
                    getResources().getString(R.string.disagree),new CustomDialogClickListener(){
                @Override
                public void onCancleClick() {
                    requestPushAgree("N");
                }

                @Override
                public void onConfirmClick() {
                    requestPushAgree("Y");
                }
            });
            alertDialog.show();
        }
    }

    //콜백 및 핸들러 초기화
    private void initCallbacks(){
        disposables = new CompositeDisposable();
        this.backPressCloseHandler = new BackPressCloseHandler(this);

        geoLocationCallback = new GeoLocationCallback();

        //Permission 정보 담기
        permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionSuccess(String... permissions) {
                for (String permission : permissions) {
                    if(permission.equals("android.permission.ACCESS_FINE_LOCATION")){
                        if(geoLocationCallback.getGeoLocationCallback() != null){
                            geoLocationCallback.getGeoLocationCallback().invoke(geoLocationCallback.getGeolocationRequestOrigin(), true, true);
                        }
                    }
                }
            }

            @Override
            public void onPermissionDenied(List<String> permissions) {
                for (String permission : permissions) {
                    if(permission.equals("android.permission.ACCESS_FINE_LOCATION")){
                        if(geoLocationCallback.getGeoLocationCallback() != null){
                            geoLocationCallback.getGeoLocationCallback().invoke(geoLocationCallback.getGeolocationRequestOrigin(), false, true);
                        }
                    }
                }
            }
        };
    }

    //최초 1번 권한 안내 팝업
    private void requestPermissionsIfFirst() {
        // Same first-run pattern as the guide: the default "true" shows the explanation dialog,
        // and this method never changes the stored value.
        String checkPermission = PreferenceManager.getInstance(context).getPreferencesString("firstCheckPermission", "true");
        if(checkPermission.equals("true")) {
            showPermissionDialog();
        }
    }


    //WebView 초기화
    private void initWebView(){
        //cookie 적용
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        webView = findViewById(R.id.mainWebView);

        //Webview 설정
        webView.setWebViewClient(new GSWebViewClient(context, this, extraHeaders));
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        GSWebViewChromeClient webViewChromeClient = new GSWebViewChromeClient(this, context, webView);
        webViewChromeClient.setPermissionCallback(permissionCallback);
        webViewChromeClient.setGeoLocationCallback(geoLocationCallback);

        webView.setWebChromeClient(webViewChromeClient);
        webView.clearCache(false); //webview cache 삭제 (디스크 파일 제외)

        //HTML에서 JS function 인식을 위한 interface 전송
        webView.addJavascriptInterface(new GSJavaScriptInterface(getApplicationContext(), activity), "marketfor");
    }


    /**
     * Builds the consent body with the device id as both device and modifier. It sends the body on
     * the IO scheduler and reports on the main thread. A failure is only logged: no toast and no
     * retry, and the dialog is not shown again by this code.
     */
    private void requestPushAgree(String agreeChked) {
        //push 동의 서버 처리
        JsonObject jobj = new JsonObject();
        //CMM_STE_ID= 3
        jobj.addProperty("cmmSteId", "3");
        jobj.addProperty("dvcId", CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID()));
        //App 연동 동의 구분 코드 :01
        jobj.addProperty("appAgrmCd", "01");
        //동의 여부 Y(동의), N(비동의)
        jobj.addProperty("agrmAgrYn", agreeChked);
        //수정자
        jobj.addProperty("lastModUserId", CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID()));

        L.d("getPushAgreeResult JsonObject reqParam- > "+ jobj.toString());

        Disposable disposable = RetrofitManager.build(this).create(PushApi.class).registerPushAgree(jobj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appExitVo -> this.handlePushAgreeResult(agreeChked,appExitVo),e -> {
                    if (e != null) {
                        L.e(e.getMessage());
                    } else {
                        L.e("getPushAgreeResult error == null");
                    }
                });

        disposables.add(disposable);
    }


    @SuppressLint("CheckResult")
    private void handlePushAgreeResult(String agreeChked, PushAgreeVo appExitVo) throws Exception {

        //return 성공
        if (appExitVo != null ) {
            L.d("getPushAgreeResult response != null - > "+ appExitVo);
            if("N".equals(agreeChked)) {
                CommonUtil.showToast(activity, "'마켓포' 마케팅 푸시 알림 수신을 비동의하였습니다.\n("+CommonUtil.getPushAgreeDate()+")");
            } else {
                CommonUtil.showToast(activity, "'마켓포' 마케팅 푸시 알림 수신을 동의하였습니다.\n("+CommonUtil.getPushAgreeDate()+")");
            }
        } else {
            //return 실패
            L.e("getPushAgreeResult response == null");
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();

        Constants.FIRSTLOAD = true;
        Constants.END = true;
        Constants.IS_AUTO_LOGIN_YN = false;
        Constants.IS_LOCAL_DATA = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.END = false;

        //onResume 이벤트
        webView.onResume();

        /**
         * 로컬에 저장한 로그인 정보와 비교해 달라졌다면 현재 프로그램 종료
         */
        if(!Constants.FIRSTLOAD){
            // On a login mismatch the local token and saved user data are cleared at once, before
            // the user taps the dialog; confirm then ends the process.
            if(!CommonUtil.isCompareLoginUser()) {
                CustomDialog alertDialog = new CustomDialog(
                        MainActivity.this, "compareLoginUser",
                        getResources().getString(R.string.message_login_info_title),
                        getResources().getString(R.string.message_login_info_msg),
                        getResources().getString(R.string.close), "", new CustomDialogClickListener() {
                    @Override
                    public void onCancleClick() {
                        Log.i("smapp", "onCancleClick");
                    }
                    @Override
                    public void onConfirmClick() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                alertDialog.show();

                // 로컬 token 값 비우기
                ProviderUtil.removeLocalTokenUserCompare(BaseApplication.sAppInstance);
                // 저장된 값 초기화
                SaveApiDataUtil.getInstance().removePrefUserCompare();

                Constants.IS_AUTO_LOGIN_YN = false;
                Constants.IS_LOCAL_DATA = false;
            }
        }

        /**
         * 네트워크 체크
         */
        if(!NetworkStateUtil.isOnline(context)) {
            CustomDialog alertDialog = new CustomDialog(
                    MainActivity.this, "notOnline",
                    getResources().getString(R.string.alert_title_noti),
                    getResources().getString(R.string.not_online),
                    getResources().getString(R.string.close), "", new CustomDialogClickListener() {
                @Override
                public void onCancleClick() {
                    Log.i("smapp", "onCancleClick");
                }
                @Override
                public void onConfirmClick() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            alertDialog.show();
        }
        link = CommonUtil.getStringNullToWhitespace(getIntent().getStringExtra("link"));
        if(TextUtils.isEmpty(link)){
            //저장된 이동 URL 사용
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("moveUrl"))) {
                link = PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("moveUrl");
            }
        }
        //return url에 Adobe 방문자 정보 파라미터 추가
        if(!TextUtils.isEmpty(link)) {
            Identity.appendVisitorInfoForURL(link, new AdobeCallback<String>() {
                @Override
                public void call(final String url) {
                    link = url;
                    L.d( "Main onResume() adobe_AppendToURL - > "+link);
                }
            });
        }
        // Example: a local token present means auto-login even if IS_AUTO_LOGIN_YN is false. With
        // no token and the flag false, a link is loaded only if checkPermittedHost accepts it,
        // else the main URL.
        if(Constants.FIRSTLOAD) {
            if(!TextUtils.isEmpty(SSOControl.getInstance().getLocalToken())) {
                this.startAutoLogin(Constants.IS_LOCAL_DATA);
            } else {
                if (Constants.IS_AUTO_LOGIN_YN) {
                    this.startAutoLogin(Constants.IS_LOCAL_DATA);
                } else {
                    if (link.length() > 0 && CommonUtil.checkPermittedHost(link)) {
                        webView.loadUrl(link, extraHeaders);
                    } else {
                        webView.loadUrl(CommonUtil.getMainUrl(), extraHeaders);
                    }
                }
            }
        } else {
            //앱 딥링크 처리
            CommonUtil.webviewLoadOnResume(context, webView, extraHeaders, link);
        }
        getIntent().removeExtra("link");
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("moveUrl");

        // Resets the launcher badge count to zero each time the screen resumes.
        Badge badge = new Badge(context);
        badge.setCount(0);
    }


    //Intro Image 설정
    public void setIntroImage() {
        introImageFile = new File(getFilesDir(), "intro.jpg");

        try {
            Drawable background = Drawable.createFromPath(introImageFile.getPath());
            intro_splash.setImageDrawable(background);
            intro_splash.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageView intro_splash = findViewById(R.id.intro_splash);
            Animation fadeOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_effect);

            intro_splash.startAnimation(fadeOut);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    L.d("onAnimationStart ");
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    L.d("onAnimationEnd ");
                    Handler handleAnime = new Handler();
                    handleAnime.postDelayed(() -> {
                        intro_splash_rl.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                        //최초한번만 보여지는 화면
                        showAppGuideIfFirst(); //1


                        //앱 강제 업데이트 여부
                        checkAppVersion(); //2


                        //푸시 수신 동의 팝업
                        showPushAgreementDialog(); //3


                        //초기 권한설정
                        requestPermissionsIfFirst(); //4

                    }, 500);
                }
            });
        } catch(Exception e) {
            L.e("#MainActivity Intro image  Exception. retry", e);
            ImageDownloader downloadTask = new ImageDownloader((MainActivity)context, introImageFile);
            downloadTask.execute(introImageUrl);
        }
    }


    //Main Logo Image 레이아웃 초기화
    public void initMainLogoImageLayout() {
        gsfreshLayout = findViewById(R.id.main_gsfresh_layout);
        dalisaldaLayout = findViewById(R.id.main_dalisalda_layout);
        marketforLayout = findViewById(R.id.main_marketfor_layout);
    }

    //Main Logo Image 변경용
    public void setMainLogoImageLayout(String flag) {
        if("gsfresh".equals(flag)) {
            gsfreshLayout.setVisibility(View.VISIBLE);
            dalisaldaLayout.setVisibility(View.GONE);
            marketforLayout.setVisibility(View.GONE);
        } else if("dalisalda".equals(flag)) {
            gsfreshLayout.setVisibility(View.GONE);
            dalisaldaLayout.setVisibility(View.VISIBLE);
            marketforLayout.setVisibility(View.GONE);
        } else {
            gsfreshLayout.setVisibility(View.GONE);
            dalisaldaLayout.setVisibility(View.GONE);
            marketforLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the auto-login URL, passing link as the return URL when one is set. Only the branch
     * without a link passes extraHeaders. If URL encoding fails, it loads the main URL instead.
     * Both flags are cleared afterwards, so each auto-login request is used once.
     */
    public void startAutoLogin(boolean isLocalData) {
        try {
            if (link.length() > 0) { //return URL 적용
                L.d( "자동로그인 웹 URL (return URL O) - > "+ CommonUtil.getAutoLoginWebURL(isLocalData, link));
                webView.loadUrl(CommonUtil.getAutoLoginWebURL(isLocalData, link));
            } else { //return URL 미적용
                L.d( "자동로그인 웹 URL(return URL X) - > "+CommonUtil.getAutoLoginWebURL(isLocalData, ""));
                webView.loadUrl(CommonUtil.getAutoLoginWebURL(isLocalData, ""), extraHeaders);
            }
        } catch(UnsupportedEncodingException e) {
            L.e( "startAutoLogin UnsupportedEncodingException : " , e);
            webView.loadUrl(CommonUtil.getMainUrl(), extraHeaders);
        }

        Constants.IS_AUTO_LOGIN_YN = false;
        Constants.IS_LOCAL_DATA = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);

            if (!getApplicationContext().getPackageName().equals(processName)) {   //check if not the main process
                WebView.setDataDirectorySuffix(processName);  //Suffix 입력
            }
        }
    }

    /**
     * Finds this process's name by matching its pid among running app processes. It returns null
     * for a null context or when no entry matches.
     */
    public String getProcessName(Context context) {

        if (context == null)
            return null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


}
