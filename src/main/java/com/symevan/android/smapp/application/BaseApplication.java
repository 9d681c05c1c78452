/*
 * Sets up the app process: it records the application context in a static field, starts the
 * CoreWrapper and MobileCore analytics SDKs, and initialises the Naver and Kakao login SDKs.
 * Because it registers itself for activity lifecycle callbacks, every activity's resume and pause
 * drive the analytics lifecycle. Each activity's destruction may also clear local cookies,
 * depending on the auto-login flags held in Constants. The advertising ID is fetched on a
 * background thread after MobileCore starts, then stored in preferences and sent as a tracked
 * action.
 */
package com.symevan.android.smapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.MobileCore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.snslogin.SNSLoginManager;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.L;
import com.igaworks.v2.core.AdBrixRm;
import io.selvedex.sdk.configuration.CoreWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import sso.utils.SSOLog;

public class BaseApplication extends Application implements AdBrixRm.DeferredDeeplinkListener, Application.ActivityLifecycleCallbacks
{
    /**
     * Holds the Application itself, typed as Context. The background advertising-ID thread reads
     * it, so it must be set before MobileCore.start runs its callback.
     */
    public static Context sAppInstance;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so the static is already non-null before onCreate and
        // anything it starts runs.
        sAppInstance = this;

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Called on every activity resume, not only at launch, so the MobileCore lifecycle session
        // restarts each time any activity comes to the foreground.
        MobileCore.setApplication(this);
        MobileCore.lifecycleStart(null);
        CoreWrapper.onResume(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pairs with the lifecycleStart and CoreWrapper.onResume calls in onActivityResumed, so
        // each resume is matched by a pause.
        MobileCore.lifecyclePause();
        CoreWrapper.onPause();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The three flags are public mutable statics that start as empty strings; these debug logs
        // show their values at the moment an activity is destroyed.
        L.d("onActivityDestroyed() 1st Remote AutoLogin YN - > " + Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN);
        L.d("onActivityDestroyed() 2nd Remote AutoLogin YN - > " + Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN);
        L.d("onActivityDestroyed() Local AutoLogin YN - > " + Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN);
        // Exactly one flag is checked, chosen by which package is installed: the first app is
        // checked before the second, and the local flag is used when neither is installed. Cookies
        // are cleared only when the chosen flag is non-empty and not "Y" in any case; for example
        // "N" clears them, while "y" and "" leave them.
        if(CommonUtil.getInstallPackageFirstApp()) {
            if (!TextUtils.isEmpty(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN)) {
                if (!"Y".equalsIgnoreCase(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN)) {
                    CommonUtil.removeAllLocalCookie();
                }
            }
        }else if(CommonUtil.getInstallPackageSecondApp()) {
            if (!TextUtils.isEmpty(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN)) {
                if (!"Y".equalsIgnoreCase(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN)) {
                    CommonUtil.removeAllLocalCookie();
                }
            }
        }else{
            // Same rule as the remote branches, applied to the local auto-login flag when neither
            // companion package is installed.
            if (!TextUtils.isEmpty(Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN)) {
                if (!"Y".equalsIgnoreCase(Constants.PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN)) {
                    CommonUtil.removeAllLocalCookie();
                }
            }
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();


        // SelveDex SDK: its app key and secret are settings (system properties), placeholders by default
        CoreWrapper.startController(this);
        // The app key and secret come from system properties and fall back to the fixed default
        // strings when the properties are unset; startController is called first, before
        // initialize.
        CoreWrapper.initialize(this, System.getProperty("selvedex.app.key", "YOUR_SELVEDEX_APP_KEY"), System.getProperty("selvedex.secret.key", "YOUR_SELVEDEX_SECRET_KEY"));
        // Deferred deeplinks from CoreWrapper are routed to onReceiveDeferredDeeplink, the same
        // method this class implements for AdBrixRm.DeferredDeeplinkListener.
        CoreWrapper.addObserverToDeferredDeeplinkPostingObservable(this::onReceiveDeferredDeeplink);
        CoreWrapper.registerNetworkCallback();

        //SSO LOG 남기지않기
        SSOLog.setEnabled(false);
        //1. This callback will tell us when an Activity lifecycle event occurs.
        this.registerActivityLifecycleCallbacks(this);
        // MobileCore must have the Application before the extensions register and start is called
        // below.
        MobileCore.setApplication(this);

        // If any registerExtension call throws InvalidInitException, the calls after it and
        // MobileCore.start are skipped; the exception is only logged, and onCreate carries on with
        // the SNS SDK setup.
        try {
            //2. Register the Lifecycle Extension with MobileCore
            //Lifecycle API call
            Analytics.registerExtension();
            Identity.registerExtension();
            Lifecycle.registerExtension();
            // The callback runs once MobileCore has started, and configuration by app ID happens
            // inside it.
            MobileCore.start(new AdobeCallback() {
                @Override
                public void call(Object o) {

                    // AdobeAnalytics Key for App
                    MobileCore.configureWithAppID("YOUR_ADOBE_LAUNCH_APP_ID");

                    final Map<String,String> contextData = new HashMap<>();
                    // getAdvertisingIdInfo blocks and cannot be called on the main thread, so the
                    // lookup runs on a new plain thread. If it throws, nothing is saved or
                    // tracked.
                    Thread thread = new Thread(()-> {
                        try {
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sAppInstance);
                            // A null Info object becomes an empty string, so the preference and
                            // the context data always receive a value.
                            String adId = Objects.nonNull(adInfo) ? adInfo.getId() : "";
                            PreferenceManager.getInstance(sAppInstance).savePreferencesString(Constants.PREFS_ADID, adId);
                            contextData.put("device.adid",adId);

                            // The action is tracked only after the ID has been saved to
                            // preferences under Constants.PREFS_ADID.
                            MobileCore.trackAction("adid.launch", contextData);
                        } catch (GooglePlayServicesNotAvailableException e) {
                            L.e("BaseApplication onCreate [GooglePlayServicesNotAvailableException]: ", e);
                        } catch (GooglePlayServicesRepairableException e) {
                            L.e("BaseApplication onCreate [GooglePlayServicesRepairableException]: ", e);
                        } catch (Exception e) {
                            L.e("BaseApplication onCreate [Exception]: ", e);
                        }
                    });
                    thread.start();

                }
            });
        } catch (InvalidInitException e) {
            L.e("Has been found an Exception! [InvalidInitException] ", e);
        }

        // Debug log of a fixed summary of the running app, build type and endpoint URLs; it is not
        // derived from runtime settings.
        L.d("\uC2E4\uD589 APP - > SHOP_APP\n" +
                "\uBE4C\uB4DC \uD0C0\uC785 - > release\n" +
                "Main URL - > https://m.shop.example/\n" +
                "API URL - > https://api.shop.example/\n" +
                "AutoLogin Web URL - > https://login.shop.example/cu/app_login");


        //네이버 - 카카오 로그인 sdk 초기화
        SNSLoginManager.getInstance().init(this, SNSLoginManager.CommonSnsSDK.Naver);
        // Both providers are initialised through the same singleton, Naver first and then Kakao.
        SNSLoginManager.getInstance().init(this, SNSLoginManager.CommonSnsSDK.Kakao);
    }

    @Override
    public void onReceiveDeferredDeeplink(String deeplink) {
        // Only logs the link; no navigation happens here.
        L.d("Deferred Deeplink -> " + deeplink);
    }

}
