/*
 * Push-agreement response envelope: success, status code and message as raw strings, and a list of
 * PushAgreeDataVo records.
 */
package com.symevan.android.smapp.network.response.Push;

import java.util.List;

public class PushAgreeVo
{
    /** 결과값 */
    private String success;
    public String getSuccess() { return success; }

    /** 응답 코드 */
    private String statusCode;
    public String getStatusCode() { return statusCode; }

    /** 응답 메시지 */
    private String statusMessage;
    public String getStatusMessage() { return statusMessage; }

    private List<PushAgreeDataVo> data;

    /**
     * Returns the list itself, not a copy, so changes made through it change this object; it is
     * null when never set.
     */
    public List<PushAgreeDataVo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PushAgreeVo{"
                + "success='" + success + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
} // end - class
