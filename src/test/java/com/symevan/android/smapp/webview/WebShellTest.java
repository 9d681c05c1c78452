/*
 * Exercises MainActivity's WebView shell under Robolectric. It covers URL routing and the
 * JavaScript bridge registered as "marketfor". It also covers the chrome client's file, contact,
 * location, confirm, popup and full-screen handling, as well as cookies, SSL errors, and the login
 * state shared with a second app through a content provider. Before each test, startMain calls
 * goOnline, clears Constants.permittedUrlScheme and sets up a fresh MainActivity in main. Bridge
 * answers are read back as the last URL loaded into the WebView, a javascript: call whose argument
 * lastCallback parses as JSON. Several tests rely on static state in Constants, SSOControl,
 * PermissionManager and the preference singletons, so they set it before building an activity, and
 * some put it back afterwards.
 */
package com.symevan.android.smapp.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.symevan.android.smapp.AppStartTest;
import com.symevan.android.smapp.R;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.utils.CommonAlert;
import com.symevan.android.smapp.utils.PermissionManager;
import com.symevan.android.smapp.utils.PopWebViewDialog;
import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.provider.ContentProvider_New;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.ProviderUtil;
import com.symevan.android.smapp.utils.SaveApiDataUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

    /**
     * Authority of the other app's provider; installSisterAppWithTheSameLogin registers
     * ContentProvider_New under this same authority.
     */
    private static final String SISTER = "content://com.symevan.android.smapp.DataProvider";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by a new activity before every test, so no test sees another's main.
     */
    private MainActivity main;

    @Before
    public void startMain() {
        AppStartTest.goOnline();
        // With no server-given scheme list, scheme checks must fall back to the app's asset list.
        Constants.permittedUrlScheme = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call removes one started intent from the application's queue, so consecutive calls see
     * consecutive starts, and null once none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void urlRoutingKeepsShopHostsInTheWebViewAndHandsTheRestOn() {
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // A shop host returns false, yet the next assertion finds the URL already loaded with an
        // extra query parameter: the client loads shop pages itself with the visitor id appended.
        assertFalse(client.shouldOverrideUrlLoading(main.webView, "https://m.shop.example/goods/1"));
        assertTrue(shadowOf(main.webView).getLastLoadedUrl().startsWith("https://m.shop.example/goods/1?adobe_mc="));
        // Mixed content must be refused outright on these pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.webView.getSettings().getMixedContentMode());

        // a foreign site goes to the browser, whatever words its address holds
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "https://news.example/marketfor"));
        // The browser intent carries the foreign URL unchanged as its data.
        assertEquals("https://news.example/marketfor", nextStarted().getDataString());

        // the page's request, with the visitor id added where a URL can take it
        android.webkit.WebResourceRequest tel = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> Uri.parse("tel:02-1234-5678"));
        // The proxy answers every WebResourceRequest method with the same tel: Uri. A tel: link
        // becomes ACTION_DIAL, with the number kept as data, dashes included.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, tel));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-1234-5678", dial.getDataString());

        // The body query is percent-decoded, so hello%20there arrives as "hello there" in
        // sms_body, with ACTION_SENDTO to the number.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "sms:01012345678?body=hello%20there"));
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hello there", sms.getStringExtra("sms_body"));
    }

    @Test
    public void schemeCheckUsesTheAssetListWhenTheServerGaveNone() throws Exception {
        assertTrue(CommonUtil.checkSchema(app, "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));
        assertEquals("ispmobile://pay", nextStarted().getDataString());
        // An unlisted scheme is refused even when a listed name appears in its query. An intent:
        // URL without a scheme is refused as well. None of the three starts anything, as the null
        // below confirms.
        assertFalse(CommonUtil.checkSchema(app, "unknownapp://open"));
        assertFalse(CommonUtil.checkSchema(app, "unknownapp://open?next=ispmobile"));
        assertFalse(CommonUtil.checkSchema(app, "intent:#Intent;package=com.example.app;end"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void cookieIsReadByItsWholeNameAndWholeValue() throws Exception {
        CookieManager.getInstance().setCookie("https://m.shop.example", "SUB_MALL_ID=9");
        // SUB_MALL_ID ends with MALL_ID, and the value a=b holds '='. The lookup must match the
        // whole name and split each pair only at its first '='.
        CookieManager.getInstance().setCookie("https://m.shop.example", "MALL_ID=a=b");
        assertEquals("a=b", CommonUtil.getCookie(app, "https://m.shop.example", "MALL_ID", false));
    }

    @Test
    public void anAlertOfAScreenThatHasFinishedIsNotShown() {
        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        // showAlert is static and takes no activity, so it uses the one given to this constructor.
        // Once that activity has finished, the latest dialog must stay the same object.
        new CommonAlert(gone);
        gone.finish();
        Dialog before = ShadowDialog.getLatestDialog();
        CommonAlert.showAlert("t", "m", false, "ok", null);
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void sisterAppsProviderRowIsDeletedByAuthority() {
        installSisterAppWithTheSameLogin();
        // Removing by the SISTER authority must leave requestRemoteToken with an empty map.
        ProviderUtil.removeRemoteToken(app, SISTER);
        assertTrue(ProviderUtil.requestRemoteToken(app, SISTER).isEmpty());
    }

    /** The sister app is installed and its provider holds the same auto-login as this app. */
    private void installSisterAppWithTheSameLogin() {
        // Installs a package record so the other app counts as installed, and registers
        // ContentProvider_New under SISTER. It then stores an auto-login in the device
        // preferences. The preferences must be written before insertRemoteToken, which copies them
        // into that provider.
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.symevan.android.smapp";
        shadowOf(app.getPackageManager()).installPackage(sister);
        Robolectric.buildContentProvider(ContentProvider_New.class).create("com.symevan.android.smapp.DataProvider");
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginYn", "Y");
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", "CERT-1");
        ProviderUtil.insertRemoteToken(app, SISTER);
    }

    @Test
    public void loginCompareFailsWhenTheInstalledSisterAppHoldsAnotherLogin() {
        installSisterAppWithTheSameLogin();
        assertTrue(CommonUtil.isCompareLoginUser());

        // The provider still holds CERT-1, so changing only the local certificate to CERT-2 must
        // make the comparison fail.
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", "CERT-2");
        assertFalse(CommonUtil.isCompareLoginUser());
    }

    @Test
    public void bridgeAnswersAppInfoAndCopiesToTheClipboard() throws Exception {
        // The bridge is the object registered on the WebView under the JavaScript name
        // "marketfor".
        GSJavaScriptInterface bridge = (GSJavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("marketfor");
        bridge.appinfo();
        // The bridge answers through a post to the main looper, so the looper is idled before the
        // reply URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:appIF.appcallback("));
        // Drops the "javascript:appIF.appcallback(" prefix and the closing ")" to leave the JSON
        // argument.
        JSONObject json = new JSONObject(reply.substring("javascript:appIF.appcallback(".length(), reply.length() - 1));
        assertEquals("appinfo", json.getString("cmd"));
        assertEquals(app.getPackageName(), json.getString("bundleid"));
        assertEquals("1.0.08", json.getString("version"));

        // clipboardCopy takes JSON and copies only the msg field, as plain text, into the primary
        // clip.
        bridge.clipboardCopy("{\"msg\":\"쿠폰코드 ABC\"}");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("쿠폰코드 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Runs pending main-looper work first, since bridge answers are posted. It then asserts that
     * the last load is an appIF.appcallback call and returns its parsed argument; on a mismatch,
     * the assertion message is the URL itself.
     */
    private JSONObject lastCallback() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:appIF.appcallback("));
        return new JSONObject(url.substring("javascript:appIF.appcallback(".length(), url.length() - 1));
    }

    @Test
    public void snsLoginsAnswerThePageWithTheirTokenAndLogoutDropsIt() throws Exception {
        GSJavaScriptInterface bridge = (GSJavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("marketfor");
        bridge.kakaoLogin();
        JSONObject kakao = lastCallback();
        assertEquals("kakaoLoginComplete", kakao.getString("cmd"));
        // The first login is checked only for a non-empty code.
        assertFalse(kakao.getString("code").isEmpty());

        bridge.naverLogin();
        JSONObject naver = lastCallback();
        assertEquals("naverLoginComplete", naver.getString("cmd"));
        // The second login's code must be the very access token its login library now holds for
        // this context.
        assertEquals(com.nhn.android.naverlogin.OAuthLogin.getInstance().getAccessToken(app), naver.getString("code"));

        bridge.snsLogout();
        // snsLogout must leave that library without a token, returning null rather than an empty
        // string.
        assertEquals(null, com.nhn.android.naverlogin.OAuthLogin.getInstance().getAccessToken(app));
    }

    @Test
    public void ssoTokenCommandsKeepTheTokenAndAnswerThePage() {
        GSJavaScriptInterface bridge = (GSJavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("marketfor");
        bridge.setSSOToken("SSO-TOKEN-1");
        // The reply is a receiveGsrToken call whose JSON carries the token stored by setSSOToken
        // and echoes the chnnlCode sent here.
        bridge.getSSOToken("{\"chnnlCode\":\"2063\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:receiveGsrToken("));
        assertTrue(reply, reply.contains("\"gsrSsoToken\":\"SSO-TOKEN-1\"") && reply.contains("\"chnnlCode\":\"2063\""));

        bridge.removeSSOToken("2063");
        // After removal, the local token reads as an empty string, not null.
        assertEquals("", sso.SSOControl.getInstance().getLocalToken());
    }

    @Test
    public void storedSsoTokenMakesMainActivityOpenTheAutoLoginUrl() {
        sso.SSOControl.getInstance().saveToken("SSO-TOKEN-2");
        // A saved token together with FIRSTLOAD true makes a new MainActivity start on the
        // app_login URL. The token is added with &, so it is not the first query parameter.
        Constants.FIRSTLOAD = true;
        MainActivity withToken = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = shadowOf(withToken.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://my-m.shop.example/cu/app_login?") && url.contains("&gsrSsoToken=SSO-TOKEN-2"));
    }

    @Test
    public void resumeClosesTheAppWhenTheStoredLoginNoLongerMatches() {
        installSisterAppWithTheSameLogin();
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", "CERT-2");

        // With FIRSTLOAD false, the new activity compares logins. The mismatched certificate set
        // above makes that comparison fail.
        Constants.FIRSTLOAD = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        // findFirst().get() throws when no CustomDialog was shown, so the login notice is
        // required.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.symevan.android.smapp.utils.CustomDialog).findFirst().get();
        android.widget.TextView title = dialog.findViewById(com.symevan.android.smapp.R.id.a_txt_custom_dialog_title);
        assertEquals(app.getString(com.symevan.android.smapp.R.string.message_login_info_title), title.getText().toString());
        // The failed comparison removes autoLoginYn from the device preferences entirely; it reads
        // null, not "N".
        assertEquals(null, SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn"));
    }

    @Test
    public void permissionNoticeShowsOnceAfterTheSplash() {
        // The permission notice appears within 3 s of looper time after start, and its confirm
        // button closes it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(com.symevan.android.smapp.utils.PermissionDialog.class, notice.getClass());
        notice.findViewById(com.symevan.android.smapp.R.id.a_btn_permission_confirm).performClick();
        assertFalse(notice.isShowing());

        // reset empties the shown-dialog list, so the check below sees only dialogs from the
        // second activity. That activity must show no PermissionDialog, because the earlier
        // confirm is remembered beyond the first activity.
        org.robolectric.shadows.ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.symevan.android.smapp.utils.PermissionDialog));
    }

    private GSJavaScriptInterface bridge() {
        return (GSJavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("marketfor");
    }

    @Test
    public void loginAndLogoutCompleteKeepTheLoginInTheProvidersAndClearCookies() throws Exception {
        // The SISTER provider must exist before loginComplete, which writes the login into it as
        // well as locally.
        Robolectric.buildContentProvider(ContentProvider_New.class).create("com.symevan.android.smapp.DataProvider");
        bridge().loginComplete("{\"autoLoginYn\":\"Y\",\"autoLoginCertVal\":\"CERT-7\",\"refreshToken\":\"R-7\"}");
        // The refresh token goes to the device preferences; the certificate goes to both the local
        // and the SISTER provider.
        assertEquals("R-7", SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("refreshToken"));
        assertEquals("CERT-7", ProviderUtil.requestLocalToken(app).get("AUTO_lOGIN_CERT_VAL"));
        assertEquals("CERT-7", ProviderUtil.requestRemoteToken(app, SISTER).get("AUTO_lOGIN_CERT_VAL"));

        CookieManager.getInstance().setCookie(CommonUtil.getMainUrl(), "itkn=T1");
        // logoutComplete sets AUTO_LOGIN_YN to N on both sides and removes the main URL's cookies,
        // so getCookie returns null.
        bridge().logoutComplete();
        assertEquals("N", ProviderUtil.requestLocalToken(app).get("AUTO_LOGIN_YN"));
        assertEquals("N", ProviderUtil.requestRemoteToken(app, SISTER).get("AUTO_LOGIN_YN"));
        assertEquals(null, CookieManager.getInstance().getCookie(CommonUtil.getMainUrl()));
    }

    @Test
    public void bridgeOpensAppsTheBrowserAndSmsAndKeepsThePayPopupFlag() throws Exception {
        bridge().openApplication("{\"scheme\":\"lalavla\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=kr.co.watson.mobile"));

        bridge().openbrowser("{\"url\":\"https://news.example/a\"}");
        assertEquals("https://news.example/a", nextStarted().getDataString());

        bridge().smsshare("{\"url\":\"https://m.shop.example/g/1\",\"msg\":\"같이 봐요\"}");
        // The SMS body is the msg text, a newline, then the url.
        assertEquals("같이 봐요\nhttps://m.shop.example/g/1", nextStarted().getStringExtra("sms_body"));

        bridge().gsPayFullPopupYn("{\"gsPayFullPopupYn\":\"Y\"}");
        // The read defaults to "N", so reading "Y" proves the flag was written.
        assertEquals("Y", PreferenceManager.getInstance(app).getPreferencesString("gsPayFullPopupYn", "N"));
    }

    /** A contacts app's answer to a pick: one person with one number. */
    public static class PickedContact extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row in whatever projection the caller asks for. MatrixCursor.addRow throws
         * unless the projection has exactly two columns, and the values go name first, then
         * number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"김마켓", "010-1234-5678"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsPickAnswersThePageWithNameAndNumber() throws Exception {
        bridge().contacts();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The pick is started for a result under request code 1002.
        assertEquals(1002, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Robolectric.buildContentProvider(PickedContact.class).create("test.contacts");
        // receiveResult matches the earlier pick intent and delivers this result to the activity's
        // onActivityResult.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/1")));
        JSONObject answer = lastCallback();
        assertEquals("contacts", answer.getString("cmd"));
        assertEquals("김마켓", answer.getString("name"));
        // The number reaches the page without its dashes: 010-1234-5678 becomes 01012345678.
        assertEquals("01012345678", answer.getString("tel"));
    }

    private WebChromeClient chrome() {
        return shadowOf(main.webView).getWebChromeClient();
    }

    @Test
    public void fileChooserTakesThePickedFileBackToThePage() {
        // With these permissions already granted, onShowFileChooser goes straight to the chooser.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // A one-element array holds the callback's result, since a lambda can only write to an
        // effectively final variable through an object.
        Uri[][] received = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // true means the app kept the callback and will answer it when the chooser returns.
        assertTrue(chrome().onShowFileChooser(main.webView, uris -> received[0] = uris, params));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The Uri picked in the chooser's result must reach the page's callback as its first
        // element.
        assertEquals(picked, received[0][0]);
    }

    @Test
    public void geolocationIsAskedThroughThePermissionManagerAndConfirmAnswersThePage() throws Exception {
        PermissionManager.manager = null; // a new process: the manager keeps its first context
        boolean[] allowed = new boolean[1];
        chrome().onGeolocationPermissionsShowPrompt("https://m.shop.example", (origin, allow, retain) -> allowed[0] = allow);
        // The prompt callback must not have granted location yet: permission has not been asked
        // for.
        assertFalse(allowed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // the permission screen explains, asks, and its answer reaches the page
        TedPermissionActivity screen = Robolectric.buildActivity(TedPermissionActivity.class, nextStarted()).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission screen asks for fine location first.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.ACCESS_FINE_LOCATION", asked[0]);
        shadowOf(app).grantPermissions(asked);
        // Grants in the shadow, then reports the grant to the screen itself; 0 is
        // PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[] {0});
        shadowOf(Looper.getMainLooper()).idle();
        // Only after that grant does the page's geolocation callback receive allow = true.
        assertTrue(allowed[0]);

        boolean[] confirmed = new boolean[1];
        // JsResult's constructor takes the hidden ResultReceiver interface, so both are reached by
        // reflection. The proxy records getResult when the result is answered.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = java.lang.reflect.Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType},
                (proxy, method, args) -> { confirmed[0] = ((JsResult) args[0]).getResult(); return null; });
        JsResult result = (JsResult) JsResult.class.getDeclaredConstructor(receiverType).newInstance(receiver);
        // true means the app shows its own dialog for the confirm instead of the WebView's
        // default.
        assertTrue(chrome().onJsConfirm(main.webView, "https://m.shop.example", "삭제할까요?", result));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must confirm the JsResult, which sets the page's result to true.
        assertTrue(confirmed[0]);
    }

    @Test
    public void popupWindowOpensInItsDialogAndVideoGoesFullScreen() {
        // onCreateWindow needs a Message whose obj is a WebViewTransport, so the new WebView can
        // be handed back through it.
        Message created = Message.obtain(new Handler(Looper.getMainLooper()));
        created.obj = main.webView.new WebViewTransport();
        chrome().onCreateWindow(main.webView, false, true, created);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopWebViewDialog);
        assertTrue(popup.isShowing());
        WebView popupWeb = popup.findViewById(R.id.pop_webview);
        // Closing the popup's own window dismisses the dialog and sets gsPayFullPopupYn to N; the
        // "" default proves it was written.
        shadowOf(popupWeb).getWebChromeClient().onCloseWindow(popupWeb);
        assertFalse(popup.isShowing());
        assertEquals("N", PreferenceManager.getInstance(app).getPreferencesString("gsPayFullPopupYn", ""));

        View video = new View(main);
        boolean[] hidden = new boolean[1];
        chrome().onShowCustomView(video, () -> hidden[0] = true);
        // The full-screen bit must be set in the window flags while the custom view is shown.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(video.isAttachedToWindow());
        chrome().onHideCustomView();
        // Hiding detaches the video view and calls the callback given to onShowCustomView.
        assertFalse(video.isAttachedToWindow());
        assertTrue(hidden[0]);
    }

    @Test
    public void closingAnActivityClearsCookiesWhenTheLoginIsNotKept() {
        CookieManager.getInstance().setCookie(CommonUtil.getMainUrl(), "itkn=T1");
        // The static is read when the activity is destroyed: with Y the main URL's cookies survive
        // destroy.
        Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN = "Y";
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertTrue(CookieManager.getInstance().getCookie(CommonUtil.getMainUrl()) != null);

        Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN = "N";
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(null, CookieManager.getInstance().getCookie(CommonUtil.getMainUrl()));
        // Reset to "" so later tests don't inherit the N set above.
        Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN = "";
    }

    @Test
    public void sslErrorIsShownAndThePageNeverGoesOn() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(java.util.List.of(task));
        new CommonAlert(main);
        boolean[] proceeded = new boolean[1];
        boolean[] cancelled = new boolean[1];
        // Records which of proceed and cancel the app calls.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { cancelled[0] = true; }
        };
        shadowOf(main.webView).getWebViewClient().onReceivedSslError(main.webView, handler,
                new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://m.shop.example/"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's message begins with the expired-certificate text.
        assertTrue(shadowOf(alert).getMessage().toString().startsWith(app.getString(R.string.msg_noti_ssl_expired)));
        assertFalse(proceeded[0]);
        // Pressing the positive button cancels the load: proceed stays uncalled, before and after
        // the click.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
    }
}
