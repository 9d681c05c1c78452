/*
 * Envelope whose data is a flat list of AppExitDataVo entries, beside the same three status
 * strings as AppExitHtmlVo, each read through CommonUtil.getStringNullToWhitespace.
 */
package com.symevan.android.smapp.network.response.AppExit;

import com.symevan.android.smapp.utils.CommonUtil;

import java.util.List;

public class AppExitVo {

    private String success;
    private String statusCode;
    private String statusMessage;
    private List<AppExitDataVo> data;

    /**
     * Unlike DeviceDataVo.getAppSplashRsltDto, no empty list is put in place of a missing one
     * here, so an unset data list comes back as null.
     */
    public List<AppExitDataVo> getAppExitVoData() {
        return data;
    }

    public String getStatusCode() {
        return CommonUtil.getStringNullToWhitespace(statusCode);
    }

    public String getStatusMessage() {
        return CommonUtil.getStringNullToWhitespace(statusMessage);
    }

    public String getSuccess() {
        return CommonUtil.getStringNullToWhitespace(success);
    }

    @Override
    public String toString() {
        return "AppExitVo{" +
                "success='" + success + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
