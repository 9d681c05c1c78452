/*
 * A plain result holder passed through SnsLoginCallback. The modules set its public fields
 * directly, so the getters are only a read view of them.
 */
package com.symevan.android.smapp.snslogin.common;

import com.kakao.sdk.auth.model.OAuthToken;
import com.nhn.android.naverlogin.OAuthLogin;

/**
 * The result a login module hands back: the access token, and per SDK what it reported.
 */
public class SnsLoginCallbackData {
    public String token;
    /**
     * NaverLoginModule sets this to "naver". For a Naver result, the Kakao fields stay null.
     */
    public String snsType;
    public Throwable kakaoError;
    public OAuthToken kakaoOAuthTokenInstance;
    public boolean naverLoginSuccess;
    public OAuthLogin naverOAuthLoginInstance;

    public String getSnsType() {
        return snsType;
    }

    public Throwable getKakaoError() {
        return kakaoError;
    }

    public OAuthToken getKakaoOAuthTokenInstance() {
        return kakaoOAuthTokenInstance;
    }

    public boolean isNaverLoginSuccess() {
        return naverLoginSuccess;
    }

    public OAuthLogin getNaverOAuthLoginInstance() {
        return naverOAuthLoginInstance;
    }
}
