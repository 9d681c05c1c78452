package com.symevan.android.smapp.snslogin.common;

import android.app.Activity;
import android.content.Context;

/**
 * What every SNS login module offers; SNSLoginManager hands each call to the module of the
 * chosen SDK.
 */
public interface SnsEventInterface {
    void init(Context context);

    void logIn(Activity act, SnsLoginCallback callback);

    void logOut();

    void unLink();

    /**
     * getAccessToken and getUserInfo return nothing. An implementation reports what it finds
     * itself; NaverLoginModule logs it.
     */
    void getAccessToken();

    void getUserInfo();

    void reqUserInfo();

    void upDateProfile();
}
