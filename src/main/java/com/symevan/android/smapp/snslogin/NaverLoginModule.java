/*
 * Wraps the Naver OAuthLogin singleton behind SnsEventInterface so SNSLoginManager can treat it
 * like the Kakao module. init must run before logIn. On success, logIn fills a
 * SnsLoginCallbackData with the type naver, the OAuthLogin instance and its access token. The
 * remaining calls only log what the SDK returns, and they use the application instance.
 */
package com.symevan.android.smapp.snslogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.snslogin.common.SnsEventInterface;
import com.symevan.android.smapp.snslogin.common.SnsLoginCallback;
import com.symevan.android.smapp.snslogin.common.SnsLoginCallbackData;
import com.symevan.android.smapp.utils.L;

/**
 * Naver login, shaped like KaKaoLoginModule: the callback fires only on success with a token;
 * a failure is only logged.
 */
public class NaverLoginModule implements SnsEventInterface {
    /**
     * Made eagerly, so this module and the OAuthLogin it holds live for the whole process.
     */
    private static final NaverLoginModule instance = new NaverLoginModule();

    public static NaverLoginModule getInstance() {
        return instance;
    }

    private final OAuthLogin oAuthLogin = OAuthLogin.getInstance();

    @Override
    public void init(Context context) {
        oAuthLogin.init(context, "YOUR_NAVER_CLIENT_ID", "YOUR_NAVER_CLIENT_SECRET", "마켓포");
    }

    @Override
    public void logIn(Activity act, SnsLoginCallback callback) {
        // The handler runs once the Naver screen closes. On failure the callback is never called,
        // so a caller waiting on it gets no answer.
        oAuthLogin.startOauthLoginActivity(act, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (!success) {
                    L.d("네이버 로그인 실패 - > " + oAuthLogin.getLastErrorDesc(act));
                    return;
                }
                SnsLoginCallbackData dto = new SnsLoginCallbackData();
                dto.snsType = "naver";
                dto.naverLoginSuccess = true;
                dto.naverOAuthLoginInstance = oAuthLogin;
                // The token is read from the SDK's stored state right after success, through the
                // same activity.
                dto.token = oAuthLogin.getAccessToken(act);
                callback.loginCallback(dto);
            }
        });
    }

    @Override
    public void logOut() {
        // Logout goes through the application instance rather than an activity, so it works with
        // no screen open.
        oAuthLogin.logout(BaseApplication.sAppInstance);
    }

    @Override
    public void unLink() {
        L.d("네이버 연결 끊기 - > " + oAuthLogin.logoutAndDeleteToken(BaseApplication.sAppInstance));
    }

    @Override
    public void getAccessToken() {
        L.d("네이버 토큰 만료시간 - > " + oAuthLogin.getExpiresAt(BaseApplication.sAppInstance));
    }

    @Override
    public void getUserInfo() {
        L.d("네이버 로그인 상태 - > " + oAuthLogin.getState(BaseApplication.sAppInstance));
    }

    @Override
    public void reqUserInfo() {
        // Same as getUserInfo: it only logs the login state.
        getUserInfo();
    }

    @Override
    public void upDateProfile() {
    }
}
