/*
 * Describes one entry of DeviceDataVo's splash list with four string fields, appSplsSeqno,
 * expsrBeginDttm, expsrEndDttm and appSplsImageUrl, each read through
 * CommonUtil.getStringNullToWhitespace. No parsing of the Dttm values happens here, so their
 * format is whatever was stored.
 */
package com.symevan.android.smapp.network.response.Device;

import com.symevan.android.smapp.utils.CommonUtil;

public class DeviceSplashDataVo {
    private String appSplsSeqno;
    private String expsrBeginDttm;
    private String expsrEndDttm;
    private String appSplsImageUrl;

    public String getAppSplsImageUrl() {
        return CommonUtil.getStringNullToWhitespace(appSplsImageUrl);
    }

    public String getAppSplsSeqno() {
        return CommonUtil.getStringNullToWhitespace(appSplsSeqno);
    }

    public String getExpsrBeginDttm() {
        return CommonUtil.getStringNullToWhitespace(expsrBeginDttm);
    }

    public String getExpsrEndDttm() {
        return CommonUtil.getStringNullToWhitespace(expsrEndDttm);
    }

    @Override
    public String toString() {
        // Builds from raw fields, so unset ones print as null.
        return "{" +
                "appSplsSeqno='" + appSplsSeqno + '\'' +
                ", expsrBeginDttm='" + expsrBeginDttm + '\'' +
                ", expsrEndDttm=" + expsrEndDttm +
                ", appSplsImageUrl=" + appSplsImageUrl +
                '}';
    }
}
