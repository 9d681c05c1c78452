/*
 * Holds the data block of a login response: an ENC_VAL string, read through CommonUtil, plus the
 * nested user-result and token-result objects, whose getters return them as stored and null when
 * never set.
 */
package com.symevan.android.smapp.network.response.Login;

import com.symevan.android.smapp.utils.CommonUtil;

public class LoginDataVo
{
    private String ENC_VAL;
    public String getENC_VAL() {
        return CommonUtil.getStringNullToWhitespace(ENC_VAL);
    }

    private LoginUserRsltVo userRslt;

    public LoginUserRsltVo getUserRslt() {
        return userRslt;
    }

    private LoginJWTRsltVo jwtRslt;

    public LoginJWTRsltVo getJwtRslt() {
        return jwtRslt;
    }

    @Override
    public String toString() {
        return "data{" +
                "ENC_VAL ='" + ENC_VAL + '\'' +
                ", userRslt ='" + userRslt + '\'' +
                ", jwtRslt ='" + jwtRslt + '\'' +
                '}';
    }
} // end - class
