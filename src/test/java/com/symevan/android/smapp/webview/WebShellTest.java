package com.symevan.android.smapp.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevan.android.smapp.AppStartTest;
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

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

    private static final String SISTER = "content://com.symevan.android.smapp.DataProvider";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void startMain() {
        AppStartTest.goOnline();
        Constants.permittedUrlScheme = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void urlRoutingKeepsShopHostsInTheWebViewAndHandsTheRestOn() {
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(main.webView, "https://www.marketfor.example/goods/1"));
        assertTrue(shadowOf(main.webView).getLastLoadedUrl().startsWith("https://www.marketfor.example/goods/1"));

        assertTrue(client.shouldOverrideUrlLoading(main.webView, "https://news.example/article"));
        assertEquals("https://news.example/article", nextStarted().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(main.webView, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

        assertTrue(client.shouldOverrideUrlLoading(main.webView, "sms:01012345678?body=hello%20there"));
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hello there", sms.getStringExtra("sms_body"));
    }

    @Test
    public void permissionCheckGoesThroughTedPermission() {
        assertFalse(CommonUtil.isPermission(app, "android.permission.CAMERA"));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertTrue(CommonUtil.isPermission(app, "android.permission.CAMERA"));
    }

    @Test
    public void schemeCheckUsesTheAssetListWhenTheServerGaveNone() throws Exception {
        assertTrue(CommonUtil.checkSchema(app, "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));
        assertEquals("ispmobile://pay", nextStarted().getDataString());
        assertFalse(CommonUtil.checkSchema(app, "unknownapp://open"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void sisterAppsProviderRowIsWrittenReadUpdatedAndDeletedByAuthority() {
        Robolectric.buildContentProvider(ContentProvider_New.class).create("com.symevan.android.smapp.DataProvider");
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginYn", "Y");
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", "CERT-1");

        ProviderUtil.insertRemoteToken(app, SISTER);
        HashMap<String, String> row = ProviderUtil.requestRemoteToken(app, SISTER);
        assertEquals("Y", row.get("AUTO_LOGIN_YN"));
        assertEquals("CERT-1", row.get("AUTO_lOGIN_CERT_VAL"));

        ProviderUtil.removeRemoteTokenLogout(app, SISTER);
        assertEquals("N", ProviderUtil.requestRemoteToken(app, SISTER).get("AUTO_LOGIN_YN"));

        ProviderUtil.removeRemoteToken(app, SISTER);
        assertTrue(ProviderUtil.requestRemoteToken(app, SISTER).isEmpty());
    }

    /** The sister app is installed and its provider holds the same auto-login as this app. */
    private void installSisterAppWithTheSameLogin() {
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

        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", "CERT-2");
        assertFalse(CommonUtil.isCompareLoginUser());
    }

    @Test
    public void bridgeAnswersAppInfoAndCopiesToTheClipboard() throws Exception {
        GSJavaScriptInterface bridge = (GSJavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("marketfor");
        bridge.appinfo();
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:appIF.appcallback("));
        JSONObject json = new JSONObject(reply.substring("javascript:appIF.appcallback(".length(), reply.length() - 1));
        assertEquals("appinfo", json.getString("cmd"));
        assertEquals(app.getPackageName(), json.getString("bundleid"));

        bridge.clipboardCopy("{\"msg\":\"쿠폰코드 ABC\"}");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("쿠폰코드 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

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
        assertFalse(kakao.getString("code").isEmpty());

        bridge.naverLogin();
        JSONObject naver = lastCallback();
        assertEquals("naverLoginComplete", naver.getString("cmd"));
        assertEquals(com.nhn.android.naverlogin.OAuthLogin.getInstance().getAccessToken(app), naver.getString("code"));

        bridge.snsLogout();
        assertEquals(null, com.nhn.android.naverlogin.OAuthLogin.getInstance().getAccessToken(app));
    }

    @Test
    public void ssoTokenCommandsKeepTheTokenAndAnswerThePage() {
        GSJavaScriptInterface bridge = (GSJavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("marketfor");
        bridge.setSSOToken("SSO-TOKEN-1");
        bridge.getSSOToken("{\"chnnlCode\":\"2063\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:receiveGsrToken("));
        assertTrue(reply, reply.contains("\"gsrSsoToken\":\"SSO-TOKEN-1\"") && reply.contains("\"chnnlCode\":\"2063\""));

        bridge.removeSSOToken("2063");
        assertEquals("", sso.SSOControl.getInstance().getLocalToken());
    }

    @Test
    public void storedSsoTokenMakesMainActivityOpenTheAutoLoginUrl() {
        sso.SSOControl.getInstance().saveToken("SSO-TOKEN-2");
        Constants.FIRSTLOAD = true;
        MainActivity withToken = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = shadowOf(withToken.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://my-m.shop.example/cu/app_login?") && url.contains("&gsrSsoToken=SSO-TOKEN-2"));
    }

    @Test
    public void resumeClosesTheAppWhenTheStoredLoginNoLongerMatches() {
        installSisterAppWithTheSameLogin();
        SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", "CERT-2");

        Constants.FIRSTLOAD = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.symevan.android.smapp.utils.CustomDialog).findFirst().get();
        android.widget.TextView title = dialog.findViewById(com.symevan.android.smapp.R.id.a_txt_custom_dialog_title);
        assertEquals(app.getString(com.symevan.android.smapp.R.string.message_login_info_title), title.getText().toString());
        assertEquals(null, SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn"));
    }

    @Test
    public void permissionNoticeShowsOnceAfterTheSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(com.symevan.android.smapp.utils.PermissionDialog.class, notice.getClass());
        notice.findViewById(com.symevan.android.smapp.R.id.a_btn_permission_confirm).performClick();
        assertFalse(notice.isShowing());

        org.robolectric.shadows.ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.symevan.android.smapp.utils.PermissionDialog));
    }
}
