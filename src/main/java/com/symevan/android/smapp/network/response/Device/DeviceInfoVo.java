/*
 * Envelope for the device response: three status strings read through
 * CommonUtil.getStringNullToWhitespace and a DeviceDataVo returned as stored.
 */
package com.symevan.android.smapp.network.response.Device;

import com.symevan.android.smapp.utils.CommonUtil;

public class DeviceInfoVo {
    private String success;
    private String statusCode;
    private String statusMessage;
    private DeviceDataVo data;

    /**
     * Returns data as stored, so it may be null when data was never set; callers must check before
     * using DeviceDataVo getters.
     */
    public DeviceDataVo getDeviceListData() {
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
        return "{" +
                "success='" + success + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusMessage=" + statusMessage +
                ", data=" + data +
                '}';
    }
}
