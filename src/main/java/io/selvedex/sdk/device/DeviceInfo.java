/*
 * Reads device, operating-system, carrier and app details from Android and stores each value in
 * the DataRegistry under its ParamKey, through the put and get methods inherited from
 * BaseCollector. collect() does all of this synchronously on the caller's thread and passes true
 * as the last argument of every put. The two private helpers turn lookup failures into null values
 * instead of exceptions. collect(CollectCallback) collects nothing itself and only runs the task
 * it is given.
 */
package io.selvedex.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.storage.DataRegistry;

import java.util.UUID;

public final class DeviceInfo extends BaseCollector {
    private Context context;

    public DeviceInfo(final DataRegistry registry, final Context context) {
        super(registry);

        this.context = context;
    }

    /**
     * Any exception from the telephony lookup is printed and swallowed, and the method returns
     * null.
     */
    private String getCarrierName() {
        String carrier = null;

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            carrier = manager.getNetworkOperatorName();
            return carrier;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrier;
    }
    /**
     * Returns the manifest versionName. It returns null when the package lookup throws
     * NameNotFoundException.
     */
    private String getAppVersion() {
        String version = null;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    public final void collect() {
        putString(ParamKey.STRING_IDFA, null, true);
        putString(ParamKey.STRING_IDFV, null, true);

        // ANDROID_ID is read from Settings.Secure on every call.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        putString(ParamKey.STRING_DEVICE_ID, deviceId, true);
        putString(ParamKey.STRING_OS, Build.VERSION.RELEASE, true);
        putString(ParamKey.STRING_MODEL, Build.MODEL, true);
        putString(ParamKey.STRING_VENDOR, Build.MANUFACTURER, true);
        putString(ParamKey.STRING_PLATFORM, "and", true);

        // A device without telephony hardware is treated as Wi-Fi only
        boolean isWifiOnly = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        putBoolean(ParamKey.BOOLEAN_IS_WIFI_ONLY, isWifiOnly, true);

        putString(ParamKey.STRING_CARRIER,getCarrierName(), true);

        putString(ParamKey.STRING_PACKAGE_NAME, context.getPackageName(), true);
        putString(ParamKey.STRING_API_VERSION, "5.0.0", true);
        putString(ParamKey.STRING_SDK_VERSION, "2.0.0.8", true);
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // getInstallerPackageName returns null when no installer is recorded, for example for a
        // sideloaded app. That case is stored as an empty string instead.
        putString(ParamKey.STRING_INSTALLER, installer == null ? "" : installer, true);
        putString(ParamKey.STRING_APP_VERSION, getAppVersion(), true);

        putString(ParamKey.STRING_BUILD_ID, Build.ID, true);

        // A UUID is generated only when none is stored yet, so a value already in the registry is
        // kept on later calls.
        if (getValue(ParamKey.STRING_UUID) == null) {
            String uuid = UUID.randomUUID().toString();
            putString(ParamKey.STRING_UUID, uuid, true);
        }
    }

    @Override
    public final void collect(final CollectCallback task) {
        task.run();
    }
}
