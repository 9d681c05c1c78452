/*
 * Gathers advertising IDs, display, network, battery, locale, time zone and clock settings from
 * Android services and writes each one to the DataRegistry through BaseCollector helpers.
 * collectDeviceInfo is the single path both collect forms use: it queries each helper in turn and
 * marks identifiers, country, time zone offset and time type as persistent, and the rest as not
 * persistent. The callback form runs its callback synchronously once every value has been written.
 */
package io.selvedex.sdk.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DeviceInfo를 수집하여 저장하기 위해 사용합니다.
 */
public final class DeviceInfoCollector extends BaseCollector {

    private Context context;

    public DeviceInfoCollector(DataRegistry store, Context context) {
        super(store);
        this.context = context;
    }

    /**
     * Reads the current resource configuration, so the answer follows the orientation at the
     * moment of the call.
     */
    private boolean isPortrait() {
        Configuration config = this.context.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * On API 23 and up, it inspects the capabilities of the active network, checking Wi-Fi before
     * cellular. Older versions check the mobile network first, counting CONNECTED or CONNECTING.
     * Anything else, including other transports or no active network, yields "unknown".
     */
    private String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "unknown";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return "wifi";
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return "mobile";
                    }
                }
            }
        } else {
            try {
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED || mobileInfo.getState() == NetworkInfo.State.CONNECTING)) {
                    return "mobile";
                } else if (wifiInfo != null) {
                    if (wifiInfo.getState() == NetworkInfo.State.CONNECTED || wifiInfo.getState() == NetworkInfo.State.CONNECTING) {
                        return "wifi";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "unknown";
    }

    /**
     * On API 24 and up, it uses the first locale of the resource configuration and swallows any
     * failure. Otherwise, or when that yields nothing, it uses the default locale, so "en" becomes
     * "EN" and an empty result becomes "unknown".
     */
    private String getLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (this.context != null && this.context.getResources() != null && this.context.getResources().getConfiguration() != null) {
                    if (this.context.getResources().getConfiguration().getLocales().size() > 0) {
                        String temp = this.context.getResources().getConfiguration().getLocales().get(0).getLanguage();
                        if (!CommonUtils.isNullOrEmpty(temp)) {
                            return temp.toUpperCase(Locale.US); // ISO 639-1
                        }
                    }
                }
            } catch (Exception e) {}
        }
        String language = Locale.getDefault().getLanguage();

        if (CommonUtils.isNullOrEmpty(language)) {
            return "unknown";
        } else return language.toUpperCase(Locale.US);
    }

    /**
     * Uses the network country only when the SIM is ready and the phone is not CDMA, upper-casing
     * it, for example "kr" to "KR". Otherwise, or on any exception, it returns the default
     * locale's country as is.
     */
    private String getCountry() {

        try {
            TelephonyManager telMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY && telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = telMgr.getNetworkCountryIso();
                if (!CommonUtils.isNullOrEmpty(networkCountry)) {
                    return networkCountry.toUpperCase(Locale.US); // ISO 3166-1 alpha-2, two-letter country code
                }
            }
        } catch (Exception e) {}
        return Locale.getDefault().getCountry();
    }

    /**
     * Parses the short display name, taking DST into account: "GMT+09:00" gives substring "09:00",
     * 9*60+0 = 540, and since the sign is '+' the result is 540. "GMT-05:30" gives -330. A name of
     * any other length, or a parse failure, returns 0.
     */
    private static int getTimeZoneOffset() {
        try {
            TimeZone cal = TimeZone.getDefault();
            String timezone = cal.getDisplayName(cal.inDaylightTime(new Date()), TimeZone.SHORT);
            // "GMT+hh:mm" 형식일 때만 분 단위 offset 으로 변환
            if (!CommonUtils.isNullOrEmpty(timezone) && timezone.length() == 9) {
                String[] offset = timezone.substring(4).split(":");
                int minutes = (Integer.valueOf(offset[0]) * 60) + (Integer.valueOf(offset[1]));
                char sign = timezone.charAt(3);
                if (sign == '+') {
                    return minutes;
                }
                else return minutes * -1;
            }
        } catch (AssertionError | Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Tries Google Play services first; that call blocks while it queries the service. Failures
     * are printed and fall through. On Amazon devices, the ID and opt-out come from secure
     * settings instead. Otherwise the ID is null and limitAdTracking is reported as true.
     */
    private AdIdInfo getAdIdInfo() {
        AdvertisingIdClient.Info ai = null;
        try {
            ai = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) { e.printStackTrace(); }

        if (ai != null && !CommonUtils.isNullOrEmpty(ai.getId())) {
            return new AdIdInfo(ai.getId(), ai.isLimitAdTrackingEnabled());
        }
        else if ("Amazon".equals(Build.MANUFACTURER)) {
            ContentResolver resolver = this.context.getContentResolver();
            return new AdIdInfo(Settings.Secure.getString(resolver, "advertising_id"),
                Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) == 1);
        }
        else return new AdIdInfo(null, true);
    }

    /**
     * Orders the size by current orientation: a landscape size of (2340, 1080) is returned as
     * "1080x2340", the same order a portrait reading gives. Returns null when there is no window
     * service.
     */
    private String getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return isPortrait() ? size.x + "x" + size.y : size.y + "x" + size.x;
    }

    private static int getBatteryLevel(Context context) {
        // Registering a null receiver for this sticky broadcast only returns the latest battery
        // intent; nothing stays registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level;
        int scale;
        if (battery != null) {
            level = battery.getIntExtra("level", -1);
            scale = battery.getIntExtra("scale", -1);
        } else {
            scale = -1;
            level = -1;
        }
        // Turns the level into a percentage of scale, for example level 45 with scale 100 gives 45
        // and level 3 with scale 4 gives 75. Float math truncates toward zero.
        return (int) ((float) level / scale * 100.0F);
    }

    private static boolean getBatteryCharging(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged;
        if (battery != null) {
            plugged = battery.getIntExtra("plugged", -1);
        } else {
            plugged = -1;
        }
        // AC or USB power counts as charging on any API level; wireless power counts only on API
        // 17 and up.
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    // 자동 시간 설정 : 1 = 사용, 2 = 미사용, 0 = 알 수 없음
    private static int getDeviceTimeType(Context context) {
        // Reads the global setting on API 17 and up and the system setting before that. A missing
        // setting (-1) falls through to 0.
        int autoTime;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            autoTime = Settings.Global.getInt(context.getContentResolver(), "auto_time", -1);
        } else {
            autoTime = Settings.System.getInt(context.getContentResolver(), "auto_time", -1);
        }
        if (autoTime == 1) {
            return 1;
        } else if (autoTime == 0) {
            return 2;
        }
        return 0;
    }

    @Override
    public final void collect() {
        this.collectDeviceInfo();
    }

    /**
     * The adid prefers the advertising ID, then "uuid:" plus the UUID already stored under
     * STRING_UUID, and is null when neither exists. This collector reads the UUID but never writes
     * it. The GAID key always gets the raw advertising ID, even when it is null.
     */
    public final void collectDeviceInfo() {
        AdIdInfo adIdInfo = getAdIdInfo();

        String adid = adIdInfo.advertisingId != null?
                adIdInfo.advertisingId: this.getValue(ParamKey.STRING_UUID) != null?
                "uuid:" + this.getValue(ParamKey.STRING_UUID): null;
        putString(ParamKey.STRING_ADID, adid, true);
        putString(ParamKey.STRING_GAID, adIdInfo.advertisingId, true);
        putBoolean(ParamKey.BOOLEAN_AD_ID_OPT_OUT, adIdInfo.limitAdTracking, true);

        // Digests the advertising ID, or the stored UUID when there is none, with the same suffix
        // in both cases, so the same source yields the same value on every run.
        String igawId = "iga:" + DateUtils.digest(adIdInfo.advertisingId != null?
                adIdInfo.advertisingId + "!gaWrk": this.getValue(ParamKey.STRING_UUID) + "!gaWrk");
        putString(ParamKey.STRING_IGAW_ID, igawId, true);

        putString(ParamKey.STRING_RESOLUTION, getResolution(this.context), false);
        putBoolean(ParamKey.BOOLEAN_IS_PORTRAIT, Boolean.valueOf(isPortrait()), false);
        putString(ParamKey.STRING_NETWORK, getNetworkType(), false);
        putInt(ParamKey.INT_BATT_L, Integer.valueOf(getBatteryLevel(this.context)), false);
        putBoolean(ParamKey.BOOLEAN_BATT_C, Boolean.valueOf(getBatteryCharging(this.context)), false);
        putString(ParamKey.STRING_LANGUAGE, getLanguage(), false);
        putString(ParamKey.STRING_COUNTRY, getCountry(), true);
        putInt(ParamKey.INT_TIME_ZONE_OFFSET, getTimeZoneOffset(), true);
        putInt(ParamKey.INT_DEVICE_TIME_TYPE, getDeviceTimeType(this.context), true);
    }

    /**
     * Immutable pair built only by getAdIdInfo; advertisingId may be null.
     */
    static final class AdIdInfo {
        final String advertisingId;
        final boolean limitAdTracking;

        public AdIdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }
    }

    @Override
    public final void collect(CollectCallback task) {
        this.collectDeviceInfo();
        // Runs on the caller's thread only after every value has been written, so the callback
        // sees the fresh data.
        task.run();
    }

}
