/*
 * Bridges page JavaScript to native Android features. Each @JavascriptInterface method is an entry
 * point that the page calls with either no argument or a JSON string. Replies go back by loading a
 * javascript: URL that calls appIF.appcallback or receiveGsrToken in mainActivity.webView, posted
 * to the view's thread because bridge calls arrive on a separate WebView thread. Other entries
 * write preferences, the clipboard, or SSO and SNS login state, launch intents, or pass the raw
 * JSON plus the cached adId to MarketingTracker. Entries that show UI, start activities or reply
 * to the page use mainActivity, so they need the object built with a MainActivity.
 */
package com.symevan.android.smapp.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.symevan.android.smapp.R;
import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.snslogin.SNSLoginManager;
import com.symevan.android.smapp.snslogin.common.SnsLoginCallback;
import com.symevan.android.smapp.snslogin.common.SnsLoginCallbackData;
import com.symevan.android.smapp.tracker.MarketingTracker;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.CustomDialog;
import com.symevan.android.smapp.utils.CustomDialogClickListener;
import com.symevan.android.smapp.utils.L;
import com.symevan.android.smapp.utils.SaveApiDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sso.SSOControl;
import sso.utils.OnSSOTokenStringListener;

// javascript에서 호출하는 부분
@SuppressWarnings("deprecation")
public class GSJavaScriptInterface {
    private static final String TAG = GSJavaScriptInterface.class.getSimpleName();

    /**
     * Used for preference, clipboard and cache calls that only need a Context rather than the
     * activity.
     */
    private Context context;

    /**
     * Assigned only when the constructor's activity is a MainActivity; otherwise it stays null.
     * Every entry that touches webView, shows a dialog or starts an activity goes through it.
     */
    private MainActivity mainActivity;
    private SharedPreferences prefs;
    /**
     * Read once at construction from the "adId" preference, with "" if absent, and handed to every
     * MarketingTracker call. A later change to that preference is not seen by this instance.
     */
    private String adId;

    public GSJavaScriptInterface(Context mContext, Activity activity) {
        context = mContext;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        // Reads through the application-wide instance rather than mContext.
        adId = PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("adId", "");
        L.d(TAG + " ADID - > " + adId);
    }

    /**
     * The JSON text is embedded unquoted, so appIF.appcallback receives an object literal, not a
     * string. loadUrl must run on the WebView's thread, which is why callers reach this through
     * webView.post.
     */
    private void callWebAppCallback(JSONObject jsonObj) {
        String url = "javascript:appIF.appcallback(" + jsonObj.toString() + ")";
        mainActivity.webView.loadUrl(url);
    }

    /**
     * Builds the same appIF.appcallback URL as callWebAppCallback; refreshToken is its only caller
     * here.
     */
    private void callWebAppCallbackFromRefresh(JSONObject jsonObj) {
        String url = "javascript:appIF.appcallback(" + jsonObj.toString() + ")";
        mainActivity.webView.loadUrl(url);
    }

    /**
     * Replies with cmd "appinfo" plus app version, package name and device id. The device id
     * passes through getStringNullToWhitespace before it is put.
     */
    @JavascriptInterface
    public void appinfo() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd", "appinfo");
        jsonObj.put("version", CommonUtil.getAppVer(context));
        jsonObj.put("bundleid", CommonUtil.getPackageName(context));
        jsonObj.put("dvcId", CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID()));
        L.d("appinfo() jsonObj - > " + jsonObj);
        // The reply is posted because this method runs on the bridge thread, while loadUrl belongs
        // on the view's thread.
        mainActivity.webView.post(() -> callWebAppCallback(jsonObj));
    }

    /**
     * Wipes app data, finishes the activity, then ends the process with System.exit(0). No reply
     * reaches the page, and nothing after this runs.
     */
    @JavascriptInterface
    public void appCallRemoveApplicationData() throws JSONException {
        CommonUtil.removeApplicationData(context);
        mainActivity.finish();
        System.exit(0);
    }

    @JavascriptInterface
    public void clearWebCache() throws JSONException {
        CommonUtil.clearApplicationCache(context, null);
        CommonUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.clear_webview_cache));
    }

    /**
     * Expects JSON like {"msg":"text"}. Malformed JSON throws JSONException before the clipboard
     * is touched. A missing msg gives optString's empty string, so the clipboard is then
     * overwritten with empty text rather than left as it was.
     */
    @JavascriptInterface
    public void clipboardCopy(String data) throws JSONException {
        // WebView에서 받은 복사할 값
        JSONObject obj = new JSONObject(data);
        String msg = obj.optString("msg");
        ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clipboardCopy", msg);
        // Set the clipboard's primary clip.
        mClipboard.setPrimaryClip(clip);

    }

    /**
     * Opens the phone-number picker. The chosen entry comes back through the activity's
     * onActivityResult under Constants.CONTACT_REQUEST_CODE, not through this method.
     */
    @JavascriptInterface
    public void contacts() throws JSONException {
        Intent in = new Intent(Intent.ACTION_PICK);
        in.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        mainActivity.startActivityForResult(in, Constants.CONTACT_REQUEST_CODE);
    }

    @JavascriptInterface
    public void close() {
        mainActivity.finish();
    }

    /**
     * SSO Info Popup 상태여부를 저장합니다.
     *
     * @param yn 상태값
     */
    @JavascriptInterface
    public void setSSOInfoPopupYn(String yn) {
        // Stores the string exactly as given, with no check that it is "Y" or "N".
        PreferenceManager.getInstance(context).savePreferencesString("SSO_POPUP_YN", yn);
    }

    /**
     * SSO Info Popup 상태여부를 반환합니다.
     *
     * @return 저장된 상태 반환
     */
    @JavascriptInterface
    public String getSSOInfoPopupYn() {
        // Reads the key written by setSSOInfoPopupYn and returns "N" when nothing was saved yet.
        return PreferenceManager.getInstance(context).getPreferencesString("SSO_POPUP_YN", "N");
    }

    /**
     * SSO Token을 가져옵니다.
     *
     * @param custGroCd 고객 그룹 코드
     */
    @JavascriptInterface
    public void getSSOToken(String custGroCd) {
        // The listener is installed before getToken is called so it is in place when the token is
        // delivered. Each call replaces the previous listener on the shared SSOControl instance.
        SSOControl.getInstance().setOnToken(new OnSSOTokenStringListener() {
            @Override
            public void onString(String token) {
                // 응답 처리를 비동기적으로 실행
                mainActivity.webView.post(() -> handleToken(token));
            }

            // Reshapes the SSO reply into {chnnlCode, gsrSsoToken, userToken}, renaming
            // ssoAuthToken to gsrSsoToken. Missing fields become "".
            private void handleToken(String token) {
                String userToken;
                // userToken comes from the constant when that is non-empty; otherwise it comes
                // from the autoLoginCertVal that loginComplete stored.
                if (TextUtils.isEmpty(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR) == true) {
                    userToken = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal");
                } else {
                    userToken = Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR;
                }

                // If token is not valid JSON, the catch leaves result as "{}", so the page is
                // still called, with an empty object.
                String result = "{}";
                try {
                    JSONObject resultJSON = new JSONObject(token);
                    JSONObject modifyResultJSON = new JSONObject();
                    modifyResultJSON.put("chnnlCode", resultJSON.optString("chnnlCode", ""));
                    modifyResultJSON.put("gsrSsoToken", resultJSON.optString("ssoAuthToken", ""));
                    modifyResultJSON.put("userToken", userToken);
                    result = modifyResultJSON.toString();
                    Log.d(TAG, "OnSSOTokenStringListener > result: " + result);
                } catch (JSONException e) {
                    Log.e(TAG, "OnSSOTokenStringListener: " + e.toString());
                }

                // Unlike appIF.appcallback, the JSON is wrapped in single quotes here, so
                // receiveGsrToken receives a string it has to parse itself.
                mainActivity.webView.loadUrl(String.format("javascript:receiveGsrToken('%s')", result));
            }
        });
        // Turns verification on before fetching; this is the same flag that setVerifySSOToken
        // turns on and setSSOToken turns off.
        SSOControl.getInstance().setVerifySSOAuthToken(true);
        SSOControl.getInstance().getToken(custGroCd);
    }

    /**
     * 그룹사별 SSO Token 값 설정
     *
     * @param token SSO Token
     */
    @JavascriptInterface
    public void setSSOToken(String token) {
        // Same steps as setVerifySSOToken, except the verification flag is switched off before the
        // save.
        SSOControl.getInstance().setVerifySSOAuthToken(false);
        SSOControl.getInstance().saveToken(token);
    }

    /**
     * 그룹사별 SSO Token 값 설정(인증 포함)
     *
     * @param token SSO Token
     */
    @JavascriptInterface
    public void setVerifySSOToken(String token) {
        SSOControl.getInstance().setVerifySSOAuthToken(true);
        SSOControl.getInstance().saveToken(token);
    }

    /**
     * SSO Token 삭제
     */
    @JavascriptInterface
    public void removeSSOToken(String custGroCd) {
        // Removes the token stored for the given group code.
        SSOControl.getInstance().removeToken(custGroCd);
    }

    /**
     * Copies autoLoginCertVal, autoLoginYn (defaulting to "N") and refreshToken from the page's
     * JSON into the "deviceType" preference data, then calls insertProviderData. handleToken and
     * refreshToken later read autoLoginCertVal and refreshToken back through getDeviceApiPrefData.
     */
    @JavascriptInterface
    public void loginComplete(String data) throws JSONException {
        L.d("LoginComplete - > " + data);
        JSONObject obj = new JSONObject(data);
        String cert = CommonUtil.getStringNullToWhitespace(obj.optString("autoLoginCertVal"));
        String loginYN = CommonUtil.getStringNullToWhitespace(obj.optString("autoLoginYn", "N"));    // 로그인 유지
        String refreshToken = CommonUtil.getStringNullToWhitespace(obj.optString("refreshToken"));    // refresh token
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", cert);
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginYn", loginYN);
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "refreshToken", refreshToken);
        CommonUtil.insertProviderData();
    }

    /**
     * Clears provider data and local cookies, then signs out of both SNS SDKs through snsLogout.
     */
    @JavascriptInterface
    public void logoutComplete() throws JSONException {
        L.e("logoutComplete - > ");
        CommonUtil.deleteProviderDataLogout();
        CommonUtil.removeAllLocalCookie();
        snsLogout();
    }

    /**
     * Only sets the shared static flag Constants.IS_MAIN_PAGE; no navigation happens here.
     */
    @JavascriptInterface
    public void viewHome() throws JSONException {
        // Home 화면 이동
        Constants.IS_MAIN_PAGE = true;
    }

    /**
     * getString throws JSONException when "scheme" is missing. The value is trimmed before
     * comparing. One recognized scheme gets a confirm/cancel dialog whose confirm opens a store
     * page; any other value gets a notice with the wrong_scheme text, a confirm button and an
     * empty cancel label.
     */
    @JavascriptInterface
    public void openApplication(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        String schemeNm = obj.getString("scheme");

        if ("lalavla".equals(schemeNm.trim())) {
            new CustomDialog(mainActivity, "openApplication", mainActivity.getResources().getString(R.string.alert_title_noti),
                    "'\ub9c8\ucf13\ud3ec'\uc5d0\uc11c \u2018\ub784\ub77c\ube14\ub77c\u2019\ub97c \uc5f4\uaca0\uc2b5\ub2c8\uae4c?",
                    mainActivity.getResources().getString(R.string.common_confirm), mainActivity.getResources().getString(R.string.cancel),
                    new CustomDialogClickListener() {
                        @Override
                        public void onCancleClick() {
                            // none
                        }

                        @Override
                        public void onConfirmClick() {
                            CommonUtil.openBrowser(context,
                                    "market://details?id=kr.co.watson.mobile&url=lalavla://deeplink?");
                        }
                    }).show();
        } else {
            new CustomDialog(mainActivity, "openApplication", mainActivity.getResources().getString(R.string.alert_title_noti),
                    mainActivity.getResources().getString(R.string.wrong_scheme),
                    mainActivity.getResources().getString(R.string.common_confirm), "", new CustomDialogClickListener() {
                @Override
                public void onCancleClick() {
                    // none
                }

                @Override
                public void onConfirmClick() {
                    // none
                }
            }).show();
        }
    }

    /**
     * Every exception, including bad JSON and a URI that no activity can handle, is caught and
     * only logged, so the declared JSONException never escapes. A missing url gives an empty
     * string to Uri.parse.
     */
    @JavascriptInterface
    public void openbrowser(String data) throws JSONException {
        try {
            JSONObject json = new JSONObject(data);
            String url = json.optString("url");
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mainActivity.startActivity(in);
        } catch (Exception e) {
            L.e("openbrowser Exception : ", e);
        }
    }

    /**
     * Saves the flag under the key name it arrives with. A missing key stores optString's empty
     * string after getStringNullToWhitespace.
     */
    @JavascriptInterface
    public void gsPayFullPopupYn(String data) throws JSONException {
        L.d("gsPayFullPopupYn() - > " + data);
        JSONObject obj = new JSONObject(data);
        String gsPayFullPopupYn = obj.optString("gsPayFullPopupYn");
        PreferenceManager.getInstance(context).savePreferencesString("gsPayFullPopupYn", CommonUtil.getStringNullToWhitespace(gsPayFullPopupYn));
    }

    // SNS로그인 Start
    @JavascriptInterface
    public void naverLogin() throws JSONException {
        L.d("# naverLogin() - > ");
        // The SDK reports through loginCallback. Its token is sent to the page as "code" under cmd
        // "naverLoginComplete", posted to the view's thread before loadUrl.
        SNSLoginManager.getInstance().logIn(SNSLoginManager.CommonSnsSDK.Naver, mainActivity, new SnsLoginCallback() {
            @Override
            public void loginCallback(SnsLoginCallbackData snsLoginCallbackData) {
                try {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cmd", "naverLoginComplete");
                    jsonObject.addProperty("code", snsLoginCallbackData.token);
                    // 응답 처리를 비동기적으로 실행
                    mainActivity.webView.post(() -> callWebApp(jsonObject));
                } catch (Exception e) {
                    L.e("kakao Login Callback Excetpion -> " + e.toString());
                }
            }

            // Gson's JsonObject.toString yields a JSON literal, so the page gets an object just as
            // with callWebAppCallback.
            private void callWebApp(JsonObject jsonObject) {
                mainActivity.webView.loadUrl("javascript:appIF.appcallback(" + jsonObject.toString() + ")");
            }
        });
    }

    @JavascriptInterface
    public void kakaoLogin() {
        L.d("# kakaoLogin() - > ");
        // Same flow as naverLogin, but it replies with cmd "kakaoLoginComplete".
        SNSLoginManager.getInstance().logIn(SNSLoginManager.CommonSnsSDK.Kakao, mainActivity, new SnsLoginCallback() {
            @Override
            public void loginCallback(SnsLoginCallbackData snsLoginCallbackData) {
                try {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cmd", "kakaoLoginComplete");
                    jsonObject.addProperty("code", snsLoginCallbackData.token);
                    // 응답 처리를 비동기적으로 실행
                    mainActivity.webView.post(() -> callWebApp(jsonObject));
                } catch (Exception e) {
                    L.e("kakao Login Callback Excetpion -> " + e.toString());
                }
            }

            private void callWebApp(JsonObject jsonObject) {
                mainActivity.webView.loadUrl("javascript:appIF.appcallback(" + jsonObject.toString() + ")");
            }
        });
    }

    /**
     * Logs out of both SDKs in turn; logoutComplete also reaches this after clearing cookies.
     */
    @JavascriptInterface
    public void snsLogout() throws JSONException {
        L.d("# snsLogout() - > ");
        SNSLoginManager.getInstance().logOut(SNSLoginManager.CommonSnsSDK.Naver);
        SNSLoginManager.getInstance().logOut(SNSLoginManager.CommonSnsSDK.Kakao);
    }

    /**
     * Unlinks both SDKs; unlike snsLogout, nothing else in this class calls it.
     */
    @JavascriptInterface
    public void snsUnlink() throws JSONException {
        L.d("# snsUnlink() - > ");
        SNSLoginManager.getInstance().unLink(SNSLoginManager.CommonSnsSDK.Naver);
        SNSLoginManager.getInstance().unLink(SNSLoginManager.CommonSnsSDK.Kakao);
    }
    // SNS로그인 End

    @JavascriptInterface
    public void smsshare(String data) throws JSONException {
        // getString throws JSONException when url or msg is missing, before any intent is built.
        // For {"msg":"Hi ","url":" a.b "} the body becomes "Hi\na.b" after trimming. The empty
        // address leaves the recipient for the user to enter.
        JSONObject obj = new JSONObject(data);
        String url = obj.getString("url").trim();
        String msg = obj.getString("msg").trim();

        Intent in = new Intent(Intent.ACTION_VIEW);

        String smsBody = msg + "\n" + url;
        in.putExtra("sms_body", smsBody);
        in.putExtra("address", "");
        in.setType("vnd.android-dir/mms-sms");
        mainActivity.startActivity(in);
    }

    // Tracking Start
    @JavascriptInterface
    public void trackingViewHome() throws JSONException {
        L.d("# trackingViewHome() 홈화면 열기 - > ");
        // Sends nothing from the page. The tracking entries below pass the raw JSON string
        // unparsed, together with adId, to MarketingTracker.
        MarketingTracker.getInstance().viewHomeEvent();
    }

    @JavascriptInterface
    public void trackingJoinComplete(String data) throws JSONException {
        L.d("# trackingJoinComplete() 회원가입 완료 json - > " + data.toString());
        MarketingTracker.getInstance().userRegister(data, adId);
    }

    @JavascriptInterface
    public void trackingLogin(String data) throws JSONException {
        L.d("# trackingLogin() 로그인 json - > " + data.toString());
        // Sends both a login/logout event and a user-property update, the same pair of calls as
        // trackingLoginLogout.
        MarketingTracker.getInstance().loginAndLogoutEvent(data, adId);
        MarketingTracker.getInstance().userPropertyUpdate(data, adId);
    }

    @JavascriptInterface
    public void trackingLogout(String data) throws JSONException {
        L.d("# trackingLogout() 로그아웃 json - > " + data.toString());
    }

    @JavascriptInterface
    public void trackingLoginLogout(String data) throws JSONException {
        L.d("# trackingLoginLogout() 로그인 - > " + data.toString());
        MarketingTracker.getInstance().loginAndLogoutEvent(data, adId);
        MarketingTracker.getInstance().userPropertyUpdate(data, adId);
    }

    @JavascriptInterface
    public void trackingBasket(String data) throws JSONException {
        L.d("# trackingBasket() 장바구니 json - > " + data.toString());
        MarketingTracker.getInstance().cartViewProductsEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingAddToWishList(String data) throws JSONException {
        L.d("# trackingAddToWishList() 위시리스트 추가 - > " + data.toString());
        MarketingTracker.getInstance().addToWishListEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingOrderList(String data) throws JSONException {
        L.d("# trackingOrderList() 결제완료 json - > " + data.toString());
        // Reported as a purchase event, separate from the order-complete event sent by
        // trackingOrderComplete.
        MarketingTracker.getInstance().purchaseEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingOrderComplete(String data) throws JSONException {
        L.d("# trackingOrderComplete() 주문완료 json - > " + data.toString());
        MarketingTracker.getInstance().orderCompleteEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingDalipassComplete(String data) throws JSONException {
        L.d("# trackingDalipassComplete() 달리패스 - > " + data.toString());
        MarketingTracker.getInstance().daliPassCompleteEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingRefundProdList(String data) throws JSONException {
        L.d("# trackingRefundProdList() 주문취소 (환불 - > " + data.toString());
        // Refunds and order cancellations both go through refundOrderEvent.
        MarketingTracker.getInstance().refundOrderEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingViewProduct(String data) throws JSONException {
        L.d(" trackingViewProduct() 상품 상세보기 json - > " + data.toString());
        MarketingTracker.getInstance().viewProductDetailEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingViewCategory(String data) throws JSONException {
        L.d("# trackingViewCategory() 카테고리 - > " + data.toString());
        MarketingTracker.getInstance().viewCategoryEvent(data, adId);
    }

    @JavascriptInterface
    public void trackingSearchResult(String data) throws JSONException {
        L.d("# trackingSearchResult() 검색 - > " + data.toString());
        MarketingTracker.getInstance().searchProductEvent(data, adId);
    }

    @JavascriptInterface
    public void refreshToken() throws JSONException {
        String token = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("refreshToken");    // refresh token
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd", "refreshToken");
        // Replies with cmd "refreshToken" and the refresh token saved by loginComplete, using the
        // posted callback path.
        jsonObj.put("token", SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("refreshToken"));
        L.d("appinfo() jsonObj - > " + jsonObj);
        mainActivity.webView.post(() -> callWebAppCallbackFromRefresh(jsonObj));
    }
}
