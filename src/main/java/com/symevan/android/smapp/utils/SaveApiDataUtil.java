/*
 * Caches the latest login or device API response as flat string pairs in one static map and
 * persists that map through PreferenceManager under the key "loginType" or "deviceType".
 * setApiData builds the map from a LoginVo or a DeviceInfoVo. For the device response, it decides
 * whether to keep the auto-login certificate by asking the related app's provider through
 * ProviderUtil.requestRemoteToken. ProviderUtil reads these preferences back through
 * getDeviceApiPrefData and getLoginApiPrefData. The modify and remove methods load a stored map,
 * edit it, delete the stored key and save the edited map again.
 */
package com.symevan.android.smapp.utils;

import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.network.response.Device.DeviceInfoVo;
import com.symevan.android.smapp.network.response.Login.LoginVo;
import com.symevan.android.smapp.preference.PreferenceManager;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class SaveApiDataUtil {
    /**
     * singleton
     */
    private static SaveApiDataUtil instance;

    /**
     * Created lazily under the class lock; the instance holds no fields of its own, and all cached
     * data lives in the static maps field.
     */
    public static SaveApiDataUtil getInstance() {
        synchronized (SaveApiDataUtil.class) {
            if (instance == null) {
                instance = new SaveApiDataUtil();
            }
        }
        return instance;
    }

    /**
     * One map shared by every call: it is the object that is saved to preferences and also the one
     * that getApiMapData returns.
     */
    public static HashMap<String, String> maps;

    //json data pairing save
    public void setApiData(Object object, String authType) {
        // A null response leaves both the map and the preferences unchanged, apart from creating
        // the map.
        if (maps == null) {
            maps = new HashMap<>();
        }

        if (object != null) {
            // Clearing first means a login call drops the device keys and a device call drops the
            // login keys, so the map only ever reflects the latest response.
            if (!maps.isEmpty()) {
                maps.clear();
            }

            // Only "loginType" is treated as a LoginVo; any other authType casts the object to
            // DeviceInfoVo and saves it under that same authType string.
            if (authType.equals("loginType")) {
                maps.put("ENC_VAL", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getENC_VAL()));
                maps.put("custNo", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getUserRslt().getCustNo()));
                maps.put("storId", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getUserRslt().getStorId()));
                maps.put("mallId", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getUserRslt().getMallId()));
                maps.put("idToken", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getJwtRslt().getIdToken()));
                maps.put("refreshToken", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getJwtRslt().getRefreshToken()));
                maps.put("expiresIn", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getJwtRslt().getExpiresIn()));
                maps.put("tokenType", CommonUtil.getStringNullToWhitespace(((LoginVo) object).getLoginVoData().getJwtRslt().getTokenType()));
            } else {
                maps.put("autoLoginYn", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAutoLoginYn()));

                // 자동로그인 처리
                if(CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAutoLoginYn()).equalsIgnoreCase("Y")){
                    if(CommonUtil.getInstallPackageFirstApp()){
                        // The remote provider is queried twice here. The certificate is kept only
                        // when the provider reports AUTO_LOGIN_YN "Y": an empty map or
                        // {AUTO_LOGIN_YN:"N"} gives "", so the certificate is blanked.
                        if ("Y".equalsIgnoreCase(ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").size() != 0 ?
                                ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.smapp.DataProvider").get("AUTO_LOGIN_YN") : "")) {
                            maps.put("autoLoginCertVal", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAutoLoginCertVal()));
                        } else {
                            maps.put("autoLoginCertVal", "");
                        }

                    }else if(CommonUtil.getInstallPackageSecondApp()){
                        if ("Y".equalsIgnoreCase(ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").size() != 0 ?
                                ProviderUtil.requestRemoteToken(BaseApplication.sAppInstance, "content://com.symevan.android.dalisalda.DataProvider").get("AUTO_LOGIN_YN") : "")) {
                            maps.put("autoLoginCertVal", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAutoLoginCertVal()));
                        } else {
                            maps.put("autoLoginCertVal", "");
                        }
                    }else{
                        // With neither package installed, the server's certificate is stored
                        // without checking any provider.
                        maps.put("autoLoginCertVal", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAutoLoginCertVal()));
                    }

                    // 마이그레이션 여부 체크
                    if(Constants.IS_MIGRATION) {
                        // Set only when migration is on and the server reported auto-login "Y"; it
                        // is never reset here.
                        Constants.IS_AUTO_LOGIN_YN  = true;
                    }
                }else{
                    maps.put("autoLoginCertVal", "");
                }
                maps.put("dvcId", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getDvcId()));
                maps.put("pushAgrmAgrYn", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getPushAgrmAgrYn()));
                maps.put("introImageUrl", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getIntroImageUrl()));
                maps.put("appVer", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAppVer()));
                maps.put("frcUpdYn", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getFrcUpdYn()));
                maps.put("appUpdYn", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getAppUpdYn()));

                // A blank mall URL from the server is replaced by a fixed default, so mallUrl is
                // always present after a device call.
                if(CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getMallUrl()) != null && !"".equals(CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getMallUrl()))) {
                    maps.put("mallUrl", CommonUtil.getStringNullToWhitespace(((DeviceInfoVo) object).getDeviceListData().getMallUrl()));
                } else {
                    maps.put("mallUrl", "https://m.mall.example/");
                }
            }
            // 등록
            PreferenceManager.getInstance(BaseApplication.sAppInstance).savePreferencesObject(authType, maps);
        }
    }

    /**
     * A non-empty cache is returned as the live static map, so the caller's edits change it;
     * otherwise a fresh empty map is returned.
     */
    public HashMap<String, String> getApiMapData() {
        // 값 불러오기.
        HashMap<String, String> maps = new HashMap<String, String>();

        if (SaveApiDataUtil.maps == null || SaveApiDataUtil.maps.size() == 0) {
            return maps;
        }
        else {
            return SaveApiDataUtil.maps;
        }
    }


    //Get Device Pref data
    public HashMap<String, String> getDeviceApiPrefData() {
        // This reads what setApiData saved under "deviceType", with "" as the default given to
        // PreferenceManager.
        return PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesAsMap("deviceType", "");
    }

    //Get Login Pref data
    public HashMap<String, String> getLoginApiPrefData() {
        return PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesAsMap("loginType", "");
    }

    //map Delete
    public void mapDelete(){
        if (maps != null && maps.size() != 0) {
            maps.clear();
        }
    }

    public void removePref(){
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("loginType");
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("deviceType");
    }

    //modify Pref data
    public void modifyPref(@NotNull String mapKey, String key, String value){
        // "loginType" edits the login preferences; any other mapKey edits the device preferences
        // but is saved back under that mapKey.
        HashMap<String, String> removeMap;

        if (mapKey.equals("loginType")) {
            removeMap = getLoginApiPrefData();
        } else {
            removeMap = getDeviceApiPrefData();
        }

        removeMap.remove(key);

        // A null or empty value deletes the key instead of storing "": modifyPref("deviceType",
        // "autoLoginYn", "") leaves the device map without autoLoginYn.
        if (!(value == null || value.length() == 0)) {
            removeMap.put(key, value);
        }

        //기존 데이터 모두 삭제하고, 새로 key value 추가
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString(mapKey);
        PreferenceManager.getInstance(BaseApplication.sAppInstance).savePreferencesObject(mapKey, removeMap);
    }

    public void removePrefLogout() {
        // Keeps dvcId, mallUrl and any key not listed, so the device id survives a logout; the
        // login preferences are dropped completely.
        HashMap<String, String> removeMap = getDeviceApiPrefData();

        //자동로그인 제거
        removeMap.remove("autoLoginYn");
        removeMap.remove("autoLoginCertVal");
        removeMap.remove("pushAgrmAgrYn");
        removeMap.remove("introImageUrl");
        removeMap.remove("appVer");
        removeMap.remove("frcUpdYn");
        removeMap.remove("appUpdYn");
        removeMap.remove("refreshToken");

        //기존 데이터 모두 삭제하고, 새로 key value 추가
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("loginType");
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("deviceType");
        PreferenceManager.getInstance(BaseApplication.sAppInstance).savePreferencesObject("deviceType", removeMap);
    }

    public void removePrefUserCompare() {
        // Unlike removePrefLogout, this keeps autoLoginCertVal in the device preferences, matching
        // ProviderUtil's user-compare values.
        HashMap<String, String> removeMap = getDeviceApiPrefData();

        //자동로그인 제거
        removeMap.remove("autoLoginYn");
        removeMap.remove("pushAgrmAgrYn");
        removeMap.remove("introImageUrl");
        removeMap.remove("appVer");
        removeMap.remove("frcUpdYn");
        removeMap.remove("appUpdYn");
        removeMap.remove("refreshToken");

        //기존 데이터 모두 삭제하고, 새로 key value 추가
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("loginType");
        PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("deviceType");
        PreferenceManager.getInstance(BaseApplication.sAppInstance).savePreferencesObject("deviceType", removeMap);
    }
}
