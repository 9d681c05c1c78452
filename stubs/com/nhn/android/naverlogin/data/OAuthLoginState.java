// Stand-in for the Naver login SDK's login state (see OAuthLogin).
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState { NEED_INIT, NEED_LOGIN, OK }
