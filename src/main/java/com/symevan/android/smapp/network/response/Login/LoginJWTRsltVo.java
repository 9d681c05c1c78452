/*
 * Holds the token block of a login response as four strings, each read through a getter that
 * passes the raw field to CommonUtil.getStringNullToWhitespace.
 */
package com.symevan.android.smapp.network.response.Login;

import com.symevan.android.smapp.utils.CommonUtil;

public class LoginJWTRsltVo
{
    /** id token */
    private String idToken;
    public String getIdToken() {
        return CommonUtil.getStringNullToWhitespace(idToken);
    }

    /** 재발급 토큰 정보 */
    private String refreshToken;
    public String getRefreshToken() {
        return CommonUtil.getStringNullToWhitespace(refreshToken);
    }

    /** 토큰 종류 */
    private String tokenType;
    public String getTokenType() { return CommonUtil.getStringNullToWhitespace(tokenType); }

    /** 토큰 만료시간 [seconds] */
    private String expiresIn;
    /**
     * The expiry is kept as a string, so a caller that needs a number of seconds must parse it and
     * handle a non-numeric value itself.
     */
    public String getExpiresIn() { return CommonUtil.getStringNullToWhitespace(expiresIn); }

    @Override
    public String toString() {
        return "data{" +
                "idToken='" + idToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                '}';
    }
} // end - class
