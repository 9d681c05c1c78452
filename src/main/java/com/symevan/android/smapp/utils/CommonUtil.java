/*
 * Static helpers for a WebView-based app: they build and check URLs against an allow-list, hand
 * links to SMS, the dialer, other apps or the store, read and write WebView cookies, parse numbers
 * and share auto-login data with two sibling apps through content providers. The allow-list lives
 * in the shared field Constants.permittedUrlScheme. checkPermittedData and the String form of
 * checkPermittedHost reload it from the permittedUrlScheme.json asset when it is null or has an
 * empty list, while the URL overloads and the String checkPermittedSchemes read it as it is.
 * Provider data flows from requestProviderData, which copies local and remote token values into
 * Constants fields, into localDBInit, which copies the chosen auto-login values into
 * SaveApiDataUtil preferences; getAutoLoginWebURL and the comparison methods later read those same
 * fields. Most methods reach the application through BaseApplication.sAppInstance, so it must
 * exist before they are called.
 */
package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.network.response.PermittedHostsSchemeVo;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.snslogin.common.SnsLoginCallbackData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import sso.SSOControl;

/**
 * Common Utility class
 */
@SuppressWarnings("ConstantConditions")
public class CommonUtil {

	/**
	 * Every member is static, so construction is refused outright, even through reflection.
	 */
	private CommonUtil() {
		throw new AssertionError();
	}

	/**
	 * Delete a file or directory together with all its children
	 *
	 * @param path file or directory to delete
	 */
	private static boolean deleteRecursively(File path) {
		// Children are deleted depth-first, so each directory is already empty when its own
		// delete() runs; File.delete() does not remove a non-empty directory.
		if (path != null && path.isDirectory()) {
			String[] children = path.list();

			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(path, children[i]));
				// Stops at the first failed child and returns false, which leaves the remaining
				// siblings and this directory in place.
				if (!success) return false;
			}
		}
		return path.delete();
	}

	/**
	 * Appending query parameters
	 *
	 * @param baseURL URL to append parameters
	 * @param params  Key-Value pair to appending to above URL
	 */
	public static final URL appendingQueryParameters(URL baseURL, HashMap<String, String> params) throws MalformedURLException {
		URL u;
		String paramKey = null, paramVal = null;
		// Starts from the existing query so that new pairs come after it; keys and values are
		// inserted as given, with no URL encoding.
		String query = baseURL.getQuery();

		Iterator<String> iter = params.keySet().iterator();
		while (iter.hasNext()) {
			paramKey = iter.next();
			paramVal = params.get(paramKey);

			// Example: existing query "a=1" with params {b=2} gives "a=1&b=2"; with no existing
			// query the first pair gets no leading '&'. HashMap iteration order decides the order
			// of the appended pairs.
			query = (query == null ? "" : query + "&") + paramKey + "=" + paramVal;
		}

		// Port -1 (none given), 80 and 443 are left out of the rebuilt URL, and any other port is
		// kept. Only protocol, host, port, path and query are copied, so user info and a #fragment
		// on baseURL are dropped.
		if (baseURL.getPort() == -1 || baseURL.getPort() == 80 || baseURL.getPort() == 443) {
			u = new URL(baseURL.getProtocol() + "://" + baseURL.getHost() + baseURL.getPath() + "?" + query);
		} else {
			u = new URL(baseURL.getProtocol() + "://" + baseURL.getHost() + ":" + baseURL.getPort() + baseURL.getPath() + "?" + query);
		}
		return u;
	}

	@Nullable
	private static String getLocalIpv4Address() {
		try {
			// Walks every interface and each of its addresses and returns the first non-loopback
			// IPv4 address with a non-empty text form; when several qualify, interface order
			// decides.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddress.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						String ip = inetAddress.getHostAddress();
						if (TextUtils.isEmpty(ip)) continue;
						return ip;
					}
				}
			}
		} catch (Exception ex) {
			// Any exception thrown during the walk is logged and ends in null.
			L.e("IP Address getNetworkInterfaceIpAddress Exception", ex);
		}
		return null;
	}

	@Nullable
	private static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
			// The int holds the first octet in its lowest byte, so the bytes are printed from low
			// to high: 0x0100A8C0 gives 192.168.0.1.
			return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
		}
		return null;
	}

	public static boolean checkPermittedData(String url) {
		try {
			// Loads the allow-list only when it is missing or one of its lists is empty, then
			// checks the scheme of url alone; the host list is not consulted here.
			if (isPermittedHostsSchemeVoEmpty(Constants.permittedUrlScheme)) {
				readFileFromAssets(BaseApplication.sAppInstance);
			}

			return checkPermittedSchemes(url);
		} catch (IOException e) {
			L.e("## Has been founded IOException. ", e);
		}
		return false;
	}

	public static boolean checkPermittedHost(URL url) {
		boolean isValid = false;
		// False when no host list is loaded; otherwise true as soon as one entry matches the URL's
		// host under the isHostMatched rules.
		if (Constants.permittedUrlScheme.getPermittedHosts() == null) return isValid;

		for (String permittedHost : Constants.permittedUrlScheme.getPermittedHosts()) {
			if (isHostMatched(url.getHost(), permittedHost)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * host가 허용 도메인 자체이거나 그 하위 도메인인지 확인
	 */
	private static boolean isHostMatched(String host, String permittedHost) {
		// An empty host or entry never matches, and both sides are lowercased with Locale.ROOT so
		// that the comparison ignores case.
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(permittedHost)) return false;
		String h = host.toLowerCase(Locale.ROOT);
		String p = permittedHost.toLowerCase(Locale.ROOT);
		// An entry with a leading dot, such as ".example.com", accepts the bare domain example.com
		// and any host ending in ".example.com".
		if (p.startsWith(".")) {
			return h.endsWith(p) || h.equals(p.substring(1));
		}
		// Without a leading dot the host must equal the entry or end with "." plus the entry:
		// entry "example.com" accepts "m.example.com" but not "badexample.com", because the suffix
		// test includes the separating dot.
		return h.equals(p) || h.endsWith("." + p);
	}

	public static boolean checkPermittedHostSchemes(URL url) {
		// Both checks must pass; the host check runs first and short-circuits the scheme check.
		return checkPermittedHost(url) && checkPermittedSchemes(url);
	}

	public static boolean checkPermittedSchemes(URL url) {
		boolean isValid = false;
		// Reads the allow-list without loading it, so an earlier load must have filled
		// Constants.permittedUrlScheme; a null scheme list gives false.
		if (Constants.permittedUrlScheme.getPermittedSchemes() == null) return isValid;

		for (String permittedScheme : Constants.permittedUrlScheme.getPermittedSchemes()) {
			// This is a substring test on the protocol, so an entry "http" also accepts "https".
			if (url.getProtocol().contains(permittedScheme)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * 웹페이지 안에서 풀려져있는 스킴이 있어서 스킴을 풀어줌
	 */
	public static boolean checkSchema(Context context, String url) throws MalformedURLException {
		// Returns true once the URL has been handed to another activity (SMS composer, dialer, a
		// matching app or a store page), and false when nothing was launched and the caller should
		// handle the URL itself.
		boolean flag = false;

		// These are substring tests, not scheme tests: any URL containing "sms:" anywhere takes
		// this branch, and it is checked before "tel:".
		if (url.contains("sms:")) {
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

			// The message body is everything after the first '=': "sms:010?body=hi%20there" gives
			// "hi%20there", decoded to "hi there". With no '=', indexOf returns -1 and the whole
			// URL becomes the body.
			String str = url.substring(url.indexOf("=") + 1, url.length());
			try {
				i.putExtra("sms_body", URLDecoder.decode(str, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				L.e("checkSchema UnsupportedEncodingException : ", e);
			}

			// NEW_TASK lets startActivity work when context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (url.contains("tel:")) {
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (CommonUtil.checkPermittedData(url)) {
			Intent intent = null;
			try {
				// Parses intent: URIs as well as plain ones; only the parsed data URI is reused,
				// in a fresh ACTION_VIEW intent, so the parsed component, package, extras and
				// flags are not carried over.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// With no data URI there is nothing to open, and false is returned without
				// launching anything.
				if (intent.getDataString() == null) {
					return flag;
				}
				Uri parseUri = Uri.parse(intent.getDataString());
				Intent i = new Intent(Intent.ACTION_VIEW, parseUri);

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} catch (URISyntaxException e) {
				L.e("checkSchema URISyntaxException : ", e);
				return flag;
			} catch (ActivityNotFoundException ex) {
				// When no activity handles the data, the package named in the intent: URI, if any,
				// is opened as a store details page so that the user can install it; without a
				// package name false is returned.
				if (intent == null) {
					return flag;
				}

				String packName = intent.getPackage();
				if (packName == null) {
					return flag;
				}

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else {
			return flag;
		}
		return true;
	}

	public static void clearApplicationCache(Context context, File dir) {
		File[] children;
		// A null dir means start at the app's cache directory; recursive calls pass each
		// subdirectory in turn.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (dir == null) {
			return;
		}

		// Only files are deleted: subdirectories are emptied recursively but kept, and the result
		// of each delete() is not checked.
		children = dir.listFiles();

		try {
			// listFiles() returns null when dir is not a readable directory; the exception that
			// follows, like any other here, ends the walk at this level without reaching the
			// caller.
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					clearApplicationCache(context, children[i]);
				} else {
					children[i].delete();
				}

			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 단말에서 dp로 픽셀로 변환하는 기능
	 */
	public static int convertDpToPixel(float dp) {
		DisplayMetrics metrics = BaseApplication.sAppInstance.getResources().getDisplayMetrics();
		// densityDpi / 160 is the pixels-per-dp factor: at 480 dpi, 10 dp becomes 10 * 3.0 = 30
		// px. The int cast truncates, so 0.5 dp at 480 dpi gives 1 (from 1.5).
		float fpixels = metrics.densityDpi / 160f;
		return (int) (dp * fpixels);
	}

	/**
	 * 단말에서 픽셀을 dp로 변환하는 기능
	 */
	public static int convertPixelsToDp(float px) {
		DisplayMetrics metrics = BaseApplication.sAppInstance.getResources().getDisplayMetrics();
		// Inverse of convertDpToPixel with the same truncation: 31 px at 480 dpi gives 10 dp (from
		// 10.33).
		float dpi = metrics.densityDpi / 160f;
		return (int) (px / dpi);
	}

	public static void deleteProviderData() {
		// Clears the token in this app's own provider first, then in both sibling providers by
		// content URI, and finally the cached API preferences.
		ProviderUtil.removeLocalToken(BaseApplication.sAppInstance);
		ProviderUtil.removeRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider");
		ProviderUtil.removeRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider");
		SaveApiDataUtil.getInstance().removePref();
	}

	/**
	 * Logout시 저장데이터 싹 다 지우기
	 */
	public static void deleteProviderDataLogout() {
		// Same order as deleteProviderData, but each step goes through the Logout variant of the
		// ProviderUtil and SaveApiDataUtil call.
		ProviderUtil.removeLocalTokenLogout(BaseApplication.sAppInstance);
		ProviderUtil.removeRemoteTokenLogout(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider");
		ProviderUtil.removeRemoteTokenLogout(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider");
		SaveApiDataUtil.getInstance().removePrefLogout();
	}

	/**
	 * 사용자 비교 시 저장데이터 지우기
	 */
	public static void deleteProviderDataUserCompare() {
		// Same order again, using the UserCompare variants; isCompareLoginUser is the check whose
		// result this clean-up pairs with.
		ProviderUtil.removeLocalTokenUserCompare(BaseApplication.sAppInstance);
		ProviderUtil.removeRemoteTokenUserCompare(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider");
		ProviderUtil.removeRemoteTokenUserCompare(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider");
		SaveApiDataUtil.getInstance().removePrefUserCompare();
	}


	/**
	 * URL과 host가 일치하는지 확인
	 */
	public static boolean equalHost(URL url, String host) {
		// Exact, case-sensitive comparison; an empty host always gives false, even when the host
		// argument is also empty.
		if (TextUtils.isEmpty(url.getHost())) return false;
		return url.getHost().equals(host);
	}

	/**
	 * URL과 path가 일치하는지 확인
	 */
	public static boolean equalPath(URL url, String path) {
		if (TextUtils.isEmpty(url.getPath())) return false;
		return url.getPath().equals(path);
	}

	/**
	 * URL과 scheme가 일치하는지 확인
	 */
	public static boolean equalScheme(URL url, String scheme) {
		// Exact, case-sensitive match of the protocol against scheme; an empty protocol gives
		// false.
		if (TextUtils.isEmpty(url.getProtocol())) return false;
		return url.getProtocol().equals(scheme);
	}

	/**
	 * URL의 host와 scheme가 일치하는지 확인
	 */
	public static boolean equalSchemeHost(URL url, String scheme, String host) {
		// Scheme is checked first and short-circuits the host check.
		return equalScheme(url, scheme) && equalHost(url, host);
	}

	/**
	 * Application Version 가져오기
	 */
	public static String getAppVer(Context context) {
		// "0" is the result whenever the own-package lookup fails.
		String appVer = "0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					CommonUtil.getPackageName(context), 0);
			appVer = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVer = "0";
		}
		return appVer;
	}

	public static String getAutoLoginWebURL(boolean isNotLocal, String redirectUrl) throws UnsupportedEncodingException {
		String autoLoginYmParam = "";
		String autoLoginCertValParam = "";
		String returnUrlParam = "";

		// The migration path takes both values from the stored device preferences and then clears
		// IS_MIGRATION, so only the first call after it is set uses this branch.
		if (Constants.IS_MIGRATION) {
			autoLoginYmParam = "&autoLoginYn=" + SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn");
			autoLoginCertValParam = "&autoLoginCertVal=" + SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal");
			Constants.IS_MIGRATION = false;
		} else {
			// Otherwise this app's own provider values win, and stored preferences fill in when
			// they are empty.
			autoLoginYmParam = "&autoLoginYn=" + (TextUtils.isEmpty(Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN) ? SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn") : Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN);
			autoLoginCertValParam = "&autoLoginCertVal=" + (TextUtils.isEmpty(Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_CERT_VAR) ? SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal") : Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_CERT_VAR);

			// When isNotLocal is false, values from the first sibling app, or else the second,
			// replace the local ones; installation is checked in that order, and each value still
			// falls back to preferences when empty.
			if (!isNotLocal) {
				if (CommonUtil.getInstallPackageFirstApp()) {
					autoLoginYmParam = "&autoLoginYn=" + (TextUtils.isEmpty(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN) ? SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn") : Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN);
					autoLoginCertValParam = "&autoLoginCertVal=" + (TextUtils.isEmpty(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR) ? SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal") : Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
				} else if (CommonUtil.getInstallPackageSecondApp()) {
					autoLoginYmParam = "&autoLoginYn=" + (TextUtils.isEmpty(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN) ? SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn") : Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN);
					autoLoginCertValParam = "&autoLoginCertVal=" + (TextUtils.isEmpty(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR) ? SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal") : Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
				}
			}
		}

		// returnUrl is the only URL-encoded parameter; the SSO token and the auto-login values are
		// appended as they are.
		if (!TextUtils.isEmpty(redirectUrl)) {
			returnUrlParam = "&returnUrl=" + URLEncoder.encode(redirectUrl, "UTF-8");
		}

		// The SSO token parameter is added only when a local token exists.
		String gsrSsoToken = SSOControl.getInstance().getLocalToken();
		String hhSso = "";
		if (!TextUtils.isEmpty(gsrSsoToken)) {
			hhSso = String.format("&%s=%s", "gsrSsoToken", gsrSsoToken);
		}

		// Parameter order is the fixed site and channel values, dvcId, the SSO token, autoLoginYn,
		// autoLoginCertVal, then returnUrl. A looked-up value that is null is appended as the text
		// "null" by string concatenation.
		String autoLogin = "https://my-m.shop.example/cu/app_login?cmmSteId=3&mallId=300&steConnMdaTypeCd=05&chanlId=1009&chnnlCode=2063&dvcId=" + getDvcID() +
				hhSso + autoLoginYmParam + autoLoginCertValParam + returnUrlParam;
		return autoLogin;
	}

	public static String getBase64decode(String sendMsg) {
		// Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default
		// charset, which is UTF-8 on Android.
		byte[] b = Base64.decode(sendMsg, 0);
		String msg = new String(b);
		return msg;
	}

	/**
	 * 쿠키 값 가져오기
	 *
	 * @param url     쿠키를 사용할 URL
	 * @param name    쿠키명
	 * @param decoded 값을 URL 디코딩할지 여부
	 */
	public static String getCookie(Context context, String url, String name, boolean decoded) throws UnsupportedEncodingException {
		// null means no cookie of that name was found; a cookie that is present without a value
		// gives "".
		String s = null;
		CookieManager manager = CookieManager.getInstance();
		String cookies = manager.getCookie(url);

		// The flush runs after the cookies were read, so it has no effect on the value returned by
		// this call.
		syncronizeCookieForce(context);

		if (cookies != null) {
			String[] pairs = cookies.split(";");
			for (String pair : pairs) {
				// Names are compared after trimming the space that follows each ';', exactly and
				// case-sensitively. The split limit of 2 keeps any '=' inside the value, so
				// "t=a=b" yields "a=b".
				if (pair.trim().split("=", 2)[0].equals(name)) {
					String[] vals = pair.split("=", 2);

					if (vals.length > 1) {
						return (decoded ? URLDecoder.decode(vals[1], "UTF-8") : vals[1]);
					}
					return "";
				}
			}
		}
		return s;
	}

	/**
	 * 단말 IP 조회 (WIFI 우선)
	 */
	@NonNull
	public static String getDeviceIpAddress(Context context) {
		String deviceIp = null;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null && conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			deviceIp = CommonUtil.getWifiIpAddress(context);
		}

		if (TextUtils.isEmpty(deviceIp)) {
			deviceIp = CommonUtil.getLocalIpv4Address();
		}
		return TextUtils.isEmpty(deviceIp) ? "127.0.0.1" : deviceIp;
	}

	/**
	 * double형으로 변환하여 가져오기
	 */
	public static double getDouble(String val) {
		double doubleData = 0.0;
		// null, "" and the text "null" in any case map to 0.0; any other text that is not a number
		// throws NumberFormatException.
		if (val != null && !val.equals("") && !val.equalsIgnoreCase("null")) {
			doubleData = Double.parseDouble(val);
		}
		return doubleData;
	}

	/**
	 * DVC_ID 값 가져오기
	 */
	public static String getDvcID() {
		String dvcId;

		// The stored dvcId preference wins; the local provider's DVC_ID is read only when the
		// preference is empty.
		if (TextUtils.isEmpty(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId"))) {
			dvcId = ProviderUtil.requestLocalToken(BaseApplication.sAppInstance).get("DVC_ID");
		} else {
			dvcId = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId");
		}
		return dvcId;
	}

	/**
	 * FCM_TOKEN 값 가져오기
	 */
	public static String getFcmToken() {
		String fcmToken;

		// Never returns null: an empty or missing PUSH_TOKEN preference yields "".
		if (!TextUtils.isEmpty(PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("PUSH_TOKEN"))) {
			fcmToken = PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("PUSH_TOKEN");
		} else {
			fcmToken = "";
		}
		return fcmToken;
	}

	/**
	 * 첫번째 앱(com.symevan.android.smapp) 설치 여부 확인
	 */
	public static boolean getInstallPackageFirstApp() {

		// 먼저 설치된 애플리케이션 정보를 받아오기위해
		ApplicationInfo __localApplicationInfo = null;
		try {
			// Installed means the package manager can resolve the package; what decides the result
			// is only whether the lookup throws NameNotFoundException.
			__localApplicationInfo = BaseApplication.sAppInstance.getPackageManager().getPackageInfo("com.symevan.android.smapp", PackageManager.GET_META_DATA).applicationInfo;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("Package is not install.. PackageManager.NameNotFoundException : " + "com.symevan.android.smapp", e);
			return false;
		}
		return true;
	}

	/**
	 * 두번째 앱(com.symevan.android.dalisalda) 설치 여부 확인
	 */
	public static boolean getInstallPackageSecondApp() {

		// 먼저 설치된 애플리케이션 정보를 받아오기위해
		ApplicationInfo __localApplicationInfo = null;
		try {
			// Same check as getInstallPackageFirstApp for the second sibling package.
			__localApplicationInfo = BaseApplication.sAppInstance.getPackageManager().getPackageInfo("com.symevan.android.dalisalda", PackageManager.GET_META_DATA).applicationInfo;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("Package is not install.. PackageManager.NameNotFoundException : " + "com.symevan.android.dalisalda", e);
			return false;
		}
		return true;
	}

	/**
	 * int 형으로 변환 후 가져오기
	 */
	public static int getInt(String s) {
		int intData = 0;

		// null, "" and "null" in any case give 0; text such as " 5" or "1.5", or a value out of
		// int range, throws NumberFormatException.
		if (s != null && !s.equals("") && !s.equalsIgnoreCase("null")) {
			intData = Integer.parseInt(s);
		}
		return intData;
	}

	/**
	 * long 형으로 변환 후 가져오기
	 */
	public static long getLong(String s) {
		long lData = 0;

		// Same rules as getInt, with long range.
		if (s != null && !s.equals("") && !s.equalsIgnoreCase("null")) {
			lData = Long.parseLong(s);
		}
		return lData;
	}

	/**
	 * MainURL 가져오기
	 */
	public static String getMainUrl() {
		// The stored mallUrl wins; when it is absent or empty, the system property shop.main.url
		// is used, and failing that the built-in address.
		String baseUrl = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("mallUrl");
		if (baseUrl == null || "".equals(baseUrl)) {
			baseUrl = System.getProperty("shop.main.url", "https://m.shop.example/");
		}
		return baseUrl;
	}

	/**
	 * 현재 시간 정보 가져오기
	 */
	public static String getNowDate() {
		String dateform = "";

		// Fourteen digits from year down to second, in the device's default time zone; "" if
		// formatting throws.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			dateform = formatter.format(Calendar.getInstance().getTime());
		} catch (Exception e) {
			L.e("getNowDate : ", e);
		}
		return dateform;
	}

	/**
	 * OS Version 가져오기
	 */
	public static String getOsVersion() {
		String osVer = "";
		osVer = String.valueOf(android.os.Build.VERSION.RELEASE);
		return osVer;
	}

	/**
	 * App PackageName 가져오기
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 현재 시간 정보 가져오기
	 */
	public static String getPushAgreeDate() {
		String dateform = "";

		Calendar currentDate = Calendar.getInstance();

		// Same clock reading as getNowDate, but in a labelled, human-readable pattern down to
		// minutes and formatted in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy년 MM월 dd일 HH시 mm분", Locale.getDefault());
		try {
			dateform = formatter.format(currentDate.getTime());
		} catch (Exception e) {
			L.e("getNowDate : ", e);
		}
		return dateform;
	}

	public static String getStringNullToWhitespace(String value) {
		// Returns "", not whitespace, for null, "" and the text "null" in any case; other values,
		// including all-space strings, pass through unchanged.
		if (value == null || value.length() == 0) {
			return "";
		} else if ("null".equalsIgnoreCase(value)) {
			return "";
		} else {
			return value;
		}
	}

	public static void insertProviderData() {
		// Writes the token to this app's own provider first, then to both sibling providers by
		// content URI.
		ProviderUtil.insertLocalToken(BaseApplication.sAppInstance, false);
		ProviderUtil.insertRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider");
		ProviderUtil.insertRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider");
	}

	public static boolean isActivityForeground(String activityName) {
		ActivityManager mAM = (ActivityManager) BaseApplication.sAppInstance.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the fully qualified class name of the top activity of the most recent task with
		// activityName; the answer depends only on what getRunningTasks(1) reports.
		ComponentName mCN = mAM.getRunningTasks(1).get(0).topActivity;
		L.e("Foreground Activity name - > " + mCN.getClassName());

		return mCN.getClassName().equals(activityName);
	}

	public static boolean isCompareLoginUser() {

		// False when the stored and remote auto-login certificate values differ while either side
		// has auto-login set to Y; in every other case, including when neither sibling is
		// installed, the result is true.
		String local_DvcId = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId");
		String local_CertifyNum = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal");
		String local_LoginYN = SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn");
		String remote_DvcId = "";
		String remote_CertifyNum = "";
		String remote_LoginYN = "";

		// 첫번째 앱 설치상태 확인
		if (CommonUtil.getInstallPackageFirstApp()) {
			// An empty provider result leaves the remote values as "".
			if (ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").size() != 0) {
				remote_DvcId = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("DVC_ID");
			} else {
				remote_DvcId = "";
			}

			if (ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").size() != 0) {
				remote_CertifyNum = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("AUTO_lOGIN_CERT_VAL");
			} else {
				remote_CertifyNum = "";
			}

			if (ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").size() != 0) {
				remote_LoginYN = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("AUTO_LOGIN_YN");
			} else {
				remote_LoginYN = "";
			}

			// Comparison ignores case. Example: local autoLoginYn "Y", local certificate "abc" and
			// an empty remote provider give false; with both flags "N" the certificates are never
			// compared.
			if (!TextUtils.isEmpty(local_LoginYN) && "Y".equalsIgnoreCase(local_LoginYN)) {
				if (!remote_CertifyNum.equalsIgnoreCase(local_CertifyNum)) {
					L.i("isCompareLoginUser : pref_LoginYN.equals(Y) - > false");
					return false;
				}
			}
			if (!TextUtils.isEmpty(remote_LoginYN) && "Y".equalsIgnoreCase(remote_LoginYN)) {
				if (!remote_CertifyNum.equalsIgnoreCase(local_CertifyNum)) {
					L.i("isCompareLoginUser : remoteDB_LoginYN.equals(Y) - > false");
					return false;
				}
			}

		} else if (CommonUtil.getInstallPackageSecondApp()) {
			if (ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").size() != 0) {
				remote_DvcId = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("DVC_ID");
			} else {
				remote_DvcId = "";
			}

			if (ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").size() != 0) {
				remote_CertifyNum = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("AUTO_lOGIN_CERT_VAL");
			} else {
				remote_CertifyNum = "";
			}

			if (ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").size() != 0) {
				remote_LoginYN = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("AUTO_LOGIN_YN");
			} else {
				remote_LoginYN = "";
			}


			if (!TextUtils.isEmpty(local_LoginYN) && "Y".equalsIgnoreCase(local_LoginYN)) {
				if (!remote_CertifyNum.equalsIgnoreCase(local_CertifyNum)) {
					L.i("isCompareLoginUser : pref_LoginYN.equals(Y) - > false");
					return false;
				}
			}
			if (!TextUtils.isEmpty(remote_LoginYN) && "Y".equalsIgnoreCase(remote_LoginYN)) {
				if (!remote_CertifyNum.equalsIgnoreCase(local_CertifyNum)) {
					L.i("isCompareLoginUser : remoteDB_LoginYN.equals(Y) - > false");
					return false;
				}
			}
		}

		L.i("isCompareLoginUser  - > true");
		return true;
	}

	public static boolean isCompareRemoteAppData() {
		// False when the stored certificate value or either sibling's remote value is empty, so
		// both siblings must have supplied a value even though a match with one of them is enough.
		if (TextUtils.isEmpty(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal")) ||
				TextUtils.isEmpty(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR) ||
				TextUtils.isEmpty(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR)) {
			return false;
		}

		// Exact, case-sensitive comparison, unlike the equalsIgnoreCase used in
		// isCompareLoginUser.
		return SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal")
				.equals(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR) ||
				SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal")
						.equals(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
	}

	public static boolean isPermission(Context context, String... permissions) {
		return PermissionManager.getInstance(context).isGranted(permissions);
	}

	public static boolean isPermittedHostsSchemeVoEmpty(PermittedHostsSchemeVo vo) {
		// The allow-list counts as empty when either list is null or empty; that result is what
		// makes the loading callers reread the asset.
		return vo == null || vo.getPermittedHosts() == null || vo.getPermittedHosts().size() == 0 ||
				vo.getPermittedSchemes() == null || vo.getPermittedSchemes().size() == 0;
	}

	public static void localDBInit() {
		// Reads only the Constants values filled by requestProviderData, so it has to run after
		// them.
		if (!CommonUtil.getInstallPackageFirstApp() && !CommonUtil.getInstallPackageSecondApp()) {
			// With no sibling installed, this app's own provider data is used: when its flag is Y,
			// the flags are set, the values are copied into the deviceType preferences and the
			// token is written back to the local provider.
			if (!TextUtils.isEmpty(Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN)
					&& "Y".equalsIgnoreCase(Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN)) {
				Constants.IS_AUTO_LOGIN_YN = true;
				Constants.IS_LOCAL_DATA = true;
				SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginYn", Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN);
				SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_CERT_VAR);
				ProviderUtil.insertLocalToken(BaseApplication.sAppInstance, false);
			}
		} else {
			// With a sibling installed, the first app's values take priority over the second's
			// whenever the first flag is Y, even if only the second app is installed; the chosen
			// values are then pushed to all three providers through insertProviderData. When no
			// source has Y, no flags or preferences change.
			if (!TextUtils.isEmpty(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN)
					&& "Y".equalsIgnoreCase(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN)) {
				Constants.IS_AUTO_LOGIN_YN = true;
				Constants.IS_LOCAL_DATA = false;
				SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginYn", Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN);
				SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
				CommonUtil.insertProviderData();
			} else if (!TextUtils.isEmpty(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN)
					&& "Y".equalsIgnoreCase(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN)) {
				Constants.IS_AUTO_LOGIN_YN = true;
				Constants.IS_LOCAL_DATA = false;
				SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginYn", Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN);
				SaveApiDataUtil.getInstance().modifyPref("deviceType", "autoLoginCertVal", Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
				CommonUtil.insertProviderData();
			}
		}
	}

	/**
	 * 브라우저 열기
	 */
	public static void openBrowser(Context ctx, String url) {
		// Opens url with whatever activity handles ACTION_VIEW; when none exists, the failure is
		// only logged.
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(viewIntent);
		} catch (ActivityNotFoundException ex) {
			L.e("openBrowser : ", ex);
		}
	}

	/**
	 * Read the permitted hosts and schemes from the JSON file in assets
	 */
	public static void readFileFromAssets(Context context) throws IOException {

		BufferedReader br = null;

		try {
			AssetManager am = context.getAssets();
			// Gson maps the JSON straight onto PermittedHostsSchemeVo and replaces the shared
			// allow-list.
			br = new BufferedReader(new InputStreamReader(am.open("permittedUrlScheme.json")));

			Constants.permittedUrlScheme = new Gson().fromJson(br, PermittedHostsSchemeVo.class);

		} catch (IOException e) {
			// An IOException while opening the asset is logged, not rethrown, and leaves the
			// previous value in place; only the close() in finally can throw to the caller.
			L.e("Has been found an Exception! [IOException] ", e);
		} finally {
			if (br != null) {
				br.close();
			}
		}
	}

	/**
	 * 저장된 쿠키 정보 싹 다 지우기
	 */
	public static void removeAllLocalCookie() {
		// Removal runs asynchronously with no callback; the flush then writes the cookie store to
		// persistent storage.
		CookieManager.getInstance().removeAllCookies(null);
		syncronizeCookieForce(BaseApplication.sAppInstance);
	}

	/**
	 * Delete all files and directories in the application data directory
	 */
	public static void removeApplicationData(Context context) {
		File appDir;
		// The parent of the cache directory is taken as the app's data directory, and every entry
		// in it, not just the cache, is deleted.
		appDir = new File(context.getCacheDir().getParent());

		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				File targetTemp = new File(appDir, s);
				// Each entry is attempted even when an earlier one fails, and the log line is
				// written whether or not that deletion succeeded.
				boolean success = deleteRecursively(targetTemp);

				L.d(" removeApplicationData,  File /data/data/" + context.getPackageName() + "/" + s + " DELETED");
			}
		}
	}

	public static void requestProviderData() {
		// LOCAL DB ProviderUtil
		Constants.PROVIDER_REQ_LOCAL_DVC_ID = ProviderUtil.requestLocalToken(BaseApplication.sAppInstance).get("DVC_ID");
		Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_CERT_VAR = ProviderUtil.requestLocalToken(BaseApplication.sAppInstance).get("AUTO_lOGIN_CERT_VAL");
		Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN = ProviderUtil.requestLocalToken(BaseApplication.sAppInstance).get("AUTO_LOGIN_YN");

		// FirstApp DB Provider
		Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_DVC_ID = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("DVC_ID");
		Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("AUTO_lOGIN_CERT_VAL");
		Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("AUTO_LOGIN_YN");

		// SecondApp DB Provider
		Constants.PROVIDER_REQ_SECONDAPP_REMOTE_DVC_ID = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("DVC_ID");
		Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("AUTO_lOGIN_CERT_VAL");
		Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN = ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("AUTO_LOGIN_YN");


		localDBInit();
	}

	public static void resizeImage(Context context, Uri inputUri) {
		Bitmap resized = null;
		Bitmap input = null;
		// Runs only on API 29 (Q) and later, where loadThumbnail exists; on earlier versions the
		// image is left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				// The thumbnail is requested at 1080 by 2176; a failure leaves input null and ends
				// the method below.
				input = context.getContentResolver().loadThumbnail(inputUri, new Size(1080, 2176), null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
		if (input == null) {
			Log.d("", "resizeImage: bitmap is null");
			return;
		}
		// Scaling to the bitmap's own width and height makes a same-size copy; any shrinking comes
		// from loadThumbnail.
		resized = Bitmap.createScaledBitmap(input, input.getWidth(), input.getHeight(), true);
		try {
			// The image at inputUri is overwritten in place as PNG; the quality value 100 has no
			// effect on lossless PNG.
			try (OutputStream out = context.getContentResolver().openOutputStream(inputUri)) {
				resized.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
			input.recycle();
			resized.recycle();
		} catch (
				Exception e)

		{
			e.printStackTrace();
		}
	}


	/**
	 * 쿠키를 저장
	 */
	public static String setCookie(String url, String name, String value, boolean encoded) throws UnsupportedEncodingException {
		// Writes a bare name=value with no path, domain or expiry attributes, so it becomes a
		// session cookie for url's host; it is not flushed here, and the method returns the name,
		// not the value.
		CookieManager manager = CookieManager.getInstance();
		manager.setCookie(url, name + "=" + (encoded ? URLEncoder.encode(value, "UTF-8") : value));
		return name;
	}

	public static void setSnsLoginCallback(Activity activity, SnsLoginCallbackData data) {
		// Both success paths send a {cmd, code} JSON object to the page by calling
		// appIF.appcallback in MainActivity's WebView, so activity must be a MainActivity.
		if (data == null) {
			return;
		}

		// Any SNS type other than "kakao" goes down the Naver path.
		if ("kakao".equals(data.getSnsType())) {
			// kakao
			if (data.getKakaoError() != null) {
				Log.d("Jay", "카카오 로그인 실패 - > " + data.getKakaoError());
			} else if (data.getKakaoOAuthTokenInstance() != null) {
				Log.d("Jay", "카카오 로그인 성공 AccessToken - > ***");
				Log.d("Jay", "카카오 로그인 성공 RefreshToken - > ***");

				try {
					// webView.post queues the JavaScript call on the WebView's thread, so this
					// callback can arrive on another thread; the page tells providers apart by
					// cmd, and code carries the access token.
					JSONObject json = new JSONObject();
					json.put("cmd", "kakaoLoginComplete");
					json.put("code", data.getKakaoOAuthTokenInstance().getAccessToken());
					L.d("kakao Login 로긴성공 콜백데이터 - > ***");
					((MainActivity) activity).webView.post(() -> {
						((MainActivity) activity).webView.loadUrl("javascript:appIF.appcallback(" + json.toString() + ")");
					});
				} catch (Exception e) {
					L.e("kakao Login Callback Excetpion -> " + e.toString());
				}

			}
		} else {
			if (data.isNaverLoginSuccess()) {
				Log.d("Jay", "naver 로긴 성공");

				if (data.getNaverOAuthLoginInstance() != null) {
					L.d("Naver Login accessToken -> ***");
					L.d("Naver Login refreshToken -> ***");
					L.d("Naver Login expiresAt -> " + data.getNaverOAuthLoginInstance().getExpiresAt(BaseApplication.sAppInstance));
					L.d("Naver Login tokenType -> " + data.getNaverOAuthLoginInstance().getTokenType(BaseApplication.sAppInstance));
					L.d("Naver Login state -> " + data.getNaverOAuthLoginInstance().getState(BaseApplication.sAppInstance).toString());

					try {
						// Same message shape as the kakao branch, with cmd "naverLoginComplete"
						// and the access token read through the login instance.
						JSONObject json = new JSONObject();
						json.put("cmd", "naverLoginComplete");
						json.put("code", data.getNaverOAuthLoginInstance().getAccessToken(BaseApplication.sAppInstance));
						Log.d("Jay", "naver Login 로긴성공 콜백데이터 - > ***");
						((MainActivity) activity).webView.post(() -> {
							((MainActivity) activity).webView.loadUrl("javascript:appIF.appcallback(" + json.toString() + ")");
						});
					} catch (Exception e) {
						Log.d("Jay", "naver Login Callback Excetpion -> " + e.toString());
					}
				} else {
					L.d("naver 로긴 실패 naverOAuthLoginInstance == null");
				}
			} else {
				Log.d("Jay", "naver 로긴 실패");
				// On failure, the last error code and description are fetched from the login
				// instance.
				String errorCode = data.getNaverOAuthLoginInstance().getLastErrorCode(BaseApplication.sAppInstance).getCode();
				String errorDesc = data.getNaverOAuthLoginInstance().getLastErrorDesc(BaseApplication.sAppInstance);
			}
		}
	}

	public static void showToast(final Activity activity, final String message) {
		// Shows for the long duration; Toast needs to be called on a thread with a Looper,
		// normally the main thread.
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	public static void syncronizeCookieForce(Context context) {
		// Flushes the shared CookieManager's in-memory cookies to persistent storage.
		CookieManager.getInstance().flush();
	}

	/**
	 * WebView Load
	 */
	public static void webviewLoadOnResume(Context context, WebView webview, HashMap<String, String> extrahead, String Url) {
		// A null or empty URL loads nothing.
		if (Url == null || "".equals(Url)) return;

		try {
			Uri value = Uri.parse(Url);
			if (value.getScheme() == null || value.getScheme().isEmpty()) {
				Url = "https://" + Url;
			}

			// Permitted hosts load in the WebView with the extra headers. Any other host opens
			// externally while the WebView falls back to the main URL, and a parse or load failure
			// also falls back to the main URL.
			if (checkPermittedHost(Url)) {
				webview.loadUrl(Url, extrahead);
			} else {
				openBrowser(context, Url);
				webview.loadUrl(CommonUtil.getMainUrl(), extrahead);
			}
		} catch (Exception e) {
			webview.loadUrl(CommonUtil.getMainUrl(), extrahead);
		}
	}

	public static boolean checkPermittedHost(String url) {
		boolean isValid = false;
		try {
			// Unlike the URL overload, this reloads the allow-list from the asset first when it is
			// empty.
			if (isPermittedHostsSchemeVoEmpty(Constants.permittedUrlScheme)) {
				readFileFromAssets(BaseApplication.sAppInstance);
			}
		} catch (IOException e) {
			L.e("## Has been founded IOException. ", e);
			return isValid;
		}
		if (Constants.permittedUrlScheme.getPermittedHosts() == null) return isValid;

		if (url == null) return isValid;
		// The host comes from android.net.Uri; a URL without a host gives null, which
		// isHostMatched rejects.
		String host = Uri.parse(url).getHost();

		for (String permittedHost : Constants.permittedUrlScheme.getPermittedHosts()) {
			if (isHostMatched(host, permittedHost)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	public static boolean checkPermittedSchemes(String url) {
		boolean isValid = false;
		// Reads the allow-list without loading it, so it depends on an earlier load; a null scheme
		// list gives false.
		if (Constants.permittedUrlScheme.getPermittedSchemes() == null) return isValid;

		// The URL's own scheme, and for an intent: URL also the scheme of the data it opens.
		String scheme = Uri.parse(url).getScheme();
		String target = scheme;
		// For intent: URLs the scheme of the data they open is checked as well; an intent URI that
		// cannot be parsed is rejected.
		if ("intent".equalsIgnoreCase(scheme)) {
			try {
				target = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getScheme();
			} catch (URISyntaxException e) {
				return isValid;
			}
		}
		for (String permittedScheme : Constants.permittedUrlScheme.getPermittedSchemes()) {
			String permitted = permittedScheme.replace(":", "");
			if (permitted.equalsIgnoreCase(scheme) || permitted.equalsIgnoreCase(target)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * 기본 URL 반환
	 */
	public static String getBaseUrl(Context context) {
		// Ignores context and returns the fixed address, whereas getMainUrl prefers the stored
		// mallUrl.
		String baseUrl = "https://m.shop.example/";
		return baseUrl;
	}
}
