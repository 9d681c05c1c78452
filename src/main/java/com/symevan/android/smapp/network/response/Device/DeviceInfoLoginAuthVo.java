/*
 * Wraps a single success string; the getter routes it through CommonUtil.getStringNullToWhitespace
 * while toString prints the raw field.
 */
package com.symevan.android.smapp.network.response.Device;

import com.symevan.android.smapp.utils.CommonUtil;

public class DeviceInfoLoginAuthVo {

    private String success;

    public String getSuccess() {
        return CommonUtil.getStringNullToWhitespace(success);
    }

    @Override
    public String toString() {
        return "{" +
                "success='" + success + '\'' +
                '}';
    }
}
