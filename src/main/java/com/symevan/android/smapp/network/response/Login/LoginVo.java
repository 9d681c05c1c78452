/*
 * Top-level login response envelope: success flag, status code and message as strings read through
 * CommonUtil, plus the LoginDataVo payload.
 */
package com.symevan.android.smapp.network.response.Login;

import com.symevan.android.smapp.utils.CommonUtil;

public class LoginVo
{
    /** 성공 여부 */
    private String success;
    public String getSuccess() { return CommonUtil.getStringNullToWhitespace(success); }

    /** 응답 코드 */
    private String statusCode;
    public String getStatusCode() { return CommonUtil.getStringNullToWhitespace(statusCode); }

    /** 응답 메시지 */
    private String statusMessage;
    public String getStatusMessage() { return CommonUtil.getStringNullToWhitespace(statusMessage); }

    /** API 결과 값 */
    private LoginDataVo data;

    /**
     * Returns the payload as stored with no substitution, so callers must check for null before
     * reading user or token results.
     */
    public LoginDataVo getLoginVoData() {
        return data;
    }

    @Override
    public String toString() {
        return "{" +
                "success='" + success + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusMessage=" + statusMessage +
                ", data=" + data +
                '}';
    }
} // end - class
