// Stand-in for the Naver login SDK's error codes (see OAuthLogin).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""), CLIENT_ERROR_NO_CLIENTID("no_clientid");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static OAuthErrorCode fromCode(String code) {
        for (OAuthErrorCode e : values()) {
            if (e.code.equals(code)) return e;
        }
        return NONE;
    }
}
