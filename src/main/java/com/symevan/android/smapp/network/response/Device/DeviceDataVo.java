/*
 * Carries the data block of DeviceInfoVo: flags, identifiers and URLs as strings, a list of
 * DeviceSplashDataVo entries and a DevicePermittedUrlSchemeVo. The getters treat absent values in
 * different ways. The splash list getter swaps null for a fresh empty ArrayList, and most string
 * getters go through CommonUtil.getStringNullToWhitespace. getPermittedUrlScheme and getResultCode
 * return their fields unchanged and can yield null. toString prints the raw fields.
 */
package com.symevan.android.smapp.network.response.Device;

import com.symevan.android.smapp.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataVo {
    private List<DeviceSplashDataVo> appSplashRsltDto;
    private String dvcId;
    private String cmmMbrNo;
    private String autoLoginYn;
    private String autoLoginCertVal;
    private String pushAgrmAgrYn;
    private String locationAgrmAgrYn;
    private String appUpdYn;
    private String mallUrl;
    private String introImageUrl;
    private String storId;
    private String mallId;
    private String appVer;
    private String appstUrl;
    private String frcUpdYn;
    /**
     * Nested object holding the hosts and schemes lists; its own getters give empty lists for
     * null, but this reference itself may be null.
     */
    private DevicePermittedUrlSchemeVo permittedUrlScheme;
    private String resultCode;

    public List<DeviceSplashDataVo> getAppSplashRsltDto() {
        // A null field yields a new empty ArrayList on every call that is not stored back, so
        // items added to that list are lost. A non-null field is returned as the same list object,
        // so changes to it stay.
        return appSplashRsltDto == null ? new ArrayList<>() : appSplashRsltDto;
    }

    public String getAppUpdYn() {
        return CommonUtil.getStringNullToWhitespace(appUpdYn);
    }

    public String getAppVer() {
        return CommonUtil.getStringNullToWhitespace(appVer);
    }

    public String getAppstUrl() {
        return CommonUtil.getStringNullToWhitespace(appstUrl);
    }

    public String getAutoLoginCertVal() {
        return CommonUtil.getStringNullToWhitespace(autoLoginCertVal);
    }

    public String getAutoLoginYn() {
        return CommonUtil.getStringNullToWhitespace(autoLoginYn);
    }

    public String getCmmMbrNo() {
        return CommonUtil.getStringNullToWhitespace(cmmMbrNo);
    }

    public String getDvcId() {
        return CommonUtil.getStringNullToWhitespace(dvcId);
    }

    public String getFrcUpdYn() {
        return CommonUtil.getStringNullToWhitespace(frcUpdYn);
    }

    public String getIntroImageUrl() {
        return CommonUtil.getStringNullToWhitespace(introImageUrl);
    }

    public String getLocationAgrmAgrYn() {
        return CommonUtil.getStringNullToWhitespace(locationAgrmAgrYn);
    }

    public String getMallId() {
        return CommonUtil.getStringNullToWhitespace(mallId);
    }

    public String getMallUrl() {
        return CommonUtil.getStringNullToWhitespace(mallUrl);
    }

    public DevicePermittedUrlSchemeVo getPermittedUrlScheme() {
        return permittedUrlScheme;
    }

    public String getPushAgrmAgrYn() {
        return CommonUtil.getStringNullToWhitespace(pushAgrmAgrYn);
    }

    public String getResultCode() {
        // The only String getter here not routed through CommonUtil, so it returns null when
        // resultCode was never set.
        return resultCode;
    }

    public String getStorId() {
        return CommonUtil.getStringNullToWhitespace(storId);
    }

    @Override
    public String toString() {
        // Reads fields directly, so appSplashRsltDto prints as null rather than the empty list the
        // getter would give.
        return "{" +
                "appSplashRsltDto='" + appSplashRsltDto + '\'' +
                ", dvcId='" + dvcId + '\'' +
                ", cmmMbrNo='" + cmmMbrNo + '\'' +
                ", autoLoginYn='" + autoLoginYn + '\'' +
                ", autoLoginCertVal='" + autoLoginCertVal + '\'' +
                ", pushAgrmAgrYn='" + pushAgrmAgrYn + '\'' +
                ", locationAgrmAgrYn='" + locationAgrmAgrYn + '\'' +
                ", appUpdYn='" + appUpdYn + '\'' +
                ", mallUrl='" + mallUrl + '\'' +
                ", introImageUrl='" + introImageUrl + '\'' +
                ", storId='" + storId + '\'' +
                ", mallId='" + mallId + '\'' +
                ", appVer='" + appVer + '\'' +
                ", appstUrl='" + appstUrl + '\'' +
                ", frcUpdYn='" + frcUpdYn + '\'' +
                ", permittedUrlScheme='" + permittedUrlScheme + '\'' +
                ", resultCode='" + resultCode + '\'' +
                '}';
    }
}
