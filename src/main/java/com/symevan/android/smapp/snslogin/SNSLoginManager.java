/*
 * Routes init, login, logout and unlink to the Naver or Kakao module, both of them singletons, so
 * callers pick the SDK on each call.
 */
package com.symevan.android.smapp.snslogin;

import android.app.Activity;
import android.content.Context;

import com.symevan.android.smapp.snslogin.common.SnsEventInterface;
import com.symevan.android.smapp.snslogin.common.SnsLoginCallback;

/**
 * Hands each SNS login call to the module of the chosen SDK.
 */
public class SNSLoginManager {
    public enum CommonSnsSDK { Naver, Kakao }

    private static final SNSLoginManager instance = new SNSLoginManager();

    public static SNSLoginManager getInstance() {
        return instance;
    }

    private SnsEventInterface module(CommonSnsSDK sdk) {
        // Any value other than Naver, null included, goes to the Kakao module.
        return sdk == CommonSnsSDK.Naver ? NaverLoginModule.getInstance() : KaKaoLoginModule.getInstance();
    }

    public void init(Context context, CommonSnsSDK sdk) {
        // The manager keeps no state, so running init for one SDK sets up nothing for the other.
        module(sdk).init(context);
    }

    public void logIn(CommonSnsSDK sdk, Activity activity, SnsLoginCallback callback) {
        module(sdk).logIn(activity, callback);
    }

    public void logOut(CommonSnsSDK sdk) {
        module(sdk).logOut();
    }

    public void unLink(CommonSnsSDK sdk) {
        module(sdk).unLink();
    }
}
