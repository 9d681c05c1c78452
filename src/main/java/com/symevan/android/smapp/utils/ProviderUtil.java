/*
 * Keeps a one-row "session" table (row _id 1) in the local SQLite database and mirrors the
 * auto-login fields to and from the content providers of related apps. The get*Data builders
 * produce ContentValues. getProviderData and getRemoteProviderData fill them from the preferences
 * that SaveApiDataUtil reads, and the other builders hold fixed reset values for a full reset, a
 * logout or a user compare. The insert, remove and request methods apply these values locally
 * through the shared database from getDbInstance, or remotely through ContentResolver with a URI
 * picked by a string switch. Every one of them catches and logs its exceptions, so callers get no
 * failure signal; the request methods then return whatever map they had built.
 */
package com.symevan.android.smapp.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.db.DatabaseHelper;

import java.util.HashMap;

public class ProviderUtil
{


    /**
     * Created lazily once in getDbInstance and shared by every static method; the remove and
     * request methods reassign database, but always to the same cached instance.
     */
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase database;

    /**
     * Only the first Context passed ever reaches DatabaseHelper; after that, every call returns
     * the same cached writable database, whatever Context it is given.
     */
    public static SQLiteDatabase getDbInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    // 초기 값 삽입
    @SuppressLint("Range")
    public static ContentValues getInitAllProviderData() {
        // Full reset: every column is set to an empty string, DVC_ID included, and _id is pinned
        // to 1 so a replace overwrites the single session row.
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("DVC_ID", "");
        values.put("AUTO_LOGIN_YN", "");
        values.put("AUTO_lOGIN_CERT_VAL", "");
        values.put("ENC_VAL", "");
        values.put("JWT_ID_TOKEN", "");
        values.put("JWT_REFRESH_TOKEN", "");
        values.put("JWT_EXPIRES_IN", "");
        values.put("JWT_TOKEN_TYPE ", "");

        return values;
    }

    @SuppressLint("Range")
    public static ContentValues getInitLogoutProviderData() {
        // Logout reset: DVC_ID is absent, so an update keeps the device id; AUTO_LOGIN_YN becomes
        // "N" and the certificate and all token columns are blanked.
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(1));
        values.put("AUTO_LOGIN_YN", "N");
        values.put("AUTO_lOGIN_CERT_VAL", "");
        values.put("ENC_VAL", "");
        values.put("JWT_ID_TOKEN", "");
        values.put("JWT_REFRESH_TOKEN", "");
        values.put("JWT_EXPIRES_IN", "");
        values.put("JWT_TOKEN_TYPE ", "");

        return values;
    }

    @SuppressLint("Range")
    public static ContentValues getInitUserCompareProviderData() {
        // Same as the logout set except that AUTO_lOGIN_CERT_VAL is also absent, so a stored
        // certificate survives an update with these values.
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(1));
        values.put("AUTO_LOGIN_YN", "N");
        values.put("ENC_VAL", "");
        values.put("JWT_ID_TOKEN", "");
        values.put("JWT_REFRESH_TOKEN", "");
        values.put("JWT_EXPIRES_IN", "");
        values.put("JWT_TOKEN_TYPE ", "");

        return values;
    }

    /**
     * Device fields come from the "deviceType" preferences and token fields from the "loginType"
     * preferences; each value passes through getStringNullToWhitespace, so a missing key is stored
     * as whatever that method returns for null.
     */
    public static ContentValues getProviderData() {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("DVC_ID", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId")));
        values.put("AUTO_LOGIN_YN", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn")));
        values.put("AUTO_lOGIN_CERT_VAL", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal")));
        values.put("ENC_VAL", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getLoginApiPrefData().get("ENC_VAL")));
        values.put("JWT_ID_TOKEN", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getLoginApiPrefData().get("idToken")));
        values.put("JWT_REFRESH_TOKEN", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getLoginApiPrefData().get("refreshToken")));
        values.put("JWT_EXPIRES_IN", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getLoginApiPrefData().get("expiresIn")));
        values.put("JWT_TOKEN_TYPE ", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getLoginApiPrefData().get("tokenType")));

        return values;
    }

    public static ContentValues getRemoteProviderData(boolean isLogout) {
        ContentValues values = new ContentValues();

        // These stay empty when neither installed-package check is true, so a logout write then
        // stores empty auto-login values.
        String remoteAutoLoginYn = "";
        String remoteAutoLoginCertVal = "";

        // The first-app check is tested first, so when both packages are installed the first app's
        // constants are used.
        if(CommonUtil.getInstallPackageFirstApp()) {
            remoteAutoLoginYn = CommonUtil.getStringNullToWhitespace(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN);
            remoteAutoLoginCertVal = CommonUtil.getStringNullToWhitespace(Constants.PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
        }else if (CommonUtil.getInstallPackageSecondApp()) {
            remoteAutoLoginYn = CommonUtil.getStringNullToWhitespace(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN);
            remoteAutoLoginCertVal = CommonUtil.getStringNullToWhitespace(Constants.PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR);
        }

        // On logout the auto-login pair comes from the Constants of the installed app; otherwise
        // it comes from the device preferences. Only _id and two columns are set, and a SQLite
        // replace deletes the old row, so a local write through insertLocalToken leaves every
        // other column at its default.
        if(isLogout){
            values.put("_id", 1);
            values.put("AUTO_LOGIN_YN", remoteAutoLoginYn);
            values.put("AUTO_lOGIN_CERT_VAL", remoteAutoLoginCertVal);
        }else{
            values.put("_id", 1);
            values.put("AUTO_LOGIN_YN", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginYn")));
            values.put("AUTO_lOGIN_CERT_VAL", CommonUtil.getStringNullToWhitespace(SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("autoLoginCertVal")));
        }


        return values;
    }


    /**
     * isLogout=true writes the reduced remote-style set; false writes the full preference
     * snapshot. In both cases the row has _id 1, so the existing session row is replaced.
     */
    public static void insertLocalToken(Context ctx, boolean isLogout) {
        try {
            if (isLogout) {
                getDbInstance(ctx).replace("session", "", getRemoteProviderData(isLogout));
            } else {
                getDbInstance(ctx).replace("session", "", getProviderData());
            }
        } catch (Exception e) {
            L.e("insertLocalToken : ", e);
        }
    }

    // 자동로그인
    @SuppressLint("Range")
    public static void insertRemoteToken(Context context, String url){
        try {
            // Always sends the non-logout set, which is _id 1 plus the two auto-login values from
            // the device preferences; what the target provider does with them is up to that
            // provider.
            Uri setUri 		  = Uri.parse(url);
            context.getContentResolver().insert(setUri, getRemoteProviderData(false));
        } catch (Exception e) {
            L.e("insertRemoteToken : ", e);
        }
    }

    public static void removeLocalToken(Context ctx) {
        try {
            database = getDbInstance(ctx);
            // A null where clause deletes every row, so the next requestLocalToken returns an
            // empty map.
            database.delete("session", null, null);
        } catch (Exception e) {
            L.e("removeLocalToken : ", e);
        }
    }

    public static void removeLocalTokenLogout(Context ctx) {
        try {
            database = getDbInstance(ctx);
            // A null where clause updates all rows; this class only ever writes _id 1, so that is
            // the single session row.
            database.update("session", getInitLogoutProviderData(),  null, null);
        } catch (Exception e) {
            L.e("removeLocalTokenLogout : ", e);
        }
    }

    public static void removeLocalTokenUserCompare(Context ctx) {
        try {
            database = getDbInstance(ctx);
            // Same as the logout update, but the certificate column is left as it is.
            database.update("session", getInitUserCompareProviderData(),  null, null);
        } catch (Exception e) {
            L.e("removeLocalTokenUserCompare : ", e);
        }
    }

    // 자동로그인 해지
    public static void removeRemoteToken(Context context,String url) {
        try {
            // Only the two known provider URIs do anything; any other string falls to default and
            // does nothing, and a null url throws NullPointerException at the switch, which the
            // catch logs.
            switch (url) {
                case "content://com.symevan.android.smapp.DataProvider":
                    context.getContentResolver().delete(Uri.parse("content://com.symevan.android.smapp.DataProvider"), null, null);
                    L.i("removeRemoteToken - > "+ " content://com.symevan.android.smapp.DataProvider");

                    break;

                case "content://com.symevan.android.dalisalda.DataProvider":
                    context.getContentResolver().delete(Uri.parse("content://com.symevan.android.dalisalda.DataProvider"), null, null);
                    L.i("removeRemoteToken - > "+ "content://com.symevan.android.dalisalda.DataProvider");


                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            L.e("removeRemoteToken : ", e);
        }
    }

    // 자동로그인 해지
    public static void removeRemoteTokenLogout(Context context,String url) {
        try {
            switch (url) {
                case "content://com.symevan.android.smapp.DataProvider":
                    // The remote provider gets the same logout set as the local table:
                    // AUTO_LOGIN_YN "N", with certificate and tokens blanked.
                    context.getContentResolver().update(Uri.parse("content://com.symevan.android.smapp.DataProvider"),  getInitLogoutProviderData(), null, null);
                    L.i("removeRemoteTokenLogout - > "+ " content://com.symevan.android.smapp.DataProvider");

                    break;
                case "content://com.symevan.android.dalisalda.DataProvider":
                    context.getContentResolver().update(Uri.parse("content://com.symevan.android.dalisalda.DataProvider"),  getInitLogoutProviderData(), null, null);
                    L.i("removeRemoteTokenLogout - > "+ " content://com.symevan.android.dalisalda.DataProvider");

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            L.e("removeRemoteTokenLogout : ", e);
        }
    }

    // 자동로그인 해지
    public static void removeRemoteTokenUserCompare(Context context,String url) {
        try {
            switch (url) {
                case "content://com.symevan.android.smapp.DataProvider":
                    // Keeps the remote certificate, because the user-compare set has no
                    // AUTO_lOGIN_CERT_VAL column.
                    context.getContentResolver().update(Uri.parse("content://com.symevan.android.smapp.DataProvider"),  getInitUserCompareProviderData(), null, null);
                    L.i("removeRemoteToken - > "+ " content://com.symevan.android.smapp.DataProvider");

                    break;
                case "content://com.symevan.android.dalisalda.DataProvider":
                    context.getContentResolver().update(Uri.parse("content://com.symevan.android.dalisalda.DataProvider"),  getInitUserCompareProviderData(), null, null);
                    L.i("removeRemoteToken - > "+ " content://com.symevan.android.dalisalda.DataProvider");

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            L.e("removeRemoteToken : ", e);
        }
    }

    // 자동로그인
    @SuppressLint("Range")
    public static HashMap<String, String> requestLocalToken(Context ctx) {
        Cursor c = null;
        // This stays empty if the table has no rows or the query throws, so callers must treat
        // missing keys as no stored login.
        HashMap<String, String> mapTokenData = new HashMap<>();
        try {
            database = getDbInstance(ctx);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("session");
            queryBuilder.setStrict(true);
            queryBuilder.setProjectionMap(mapTokenData);
            c = queryBuilder.query(database,// The database to query
                    null, // The columns to be read
                    null, // The where clause
                    null, // The values for the where clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null);
            // Each row overwrites the same three keys, so with several rows the last one wins;
            // only these three columns are read, and the tokens are not.
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        mapTokenData.put("DVC_ID",            		CommonUtil.getStringNullToWhitespace(c.getString(c.getColumnIndex("DVC_ID"))));
                        mapTokenData.put("AUTO_lOGIN_CERT_VAL",            		CommonUtil.getStringNullToWhitespace(c.getString(c.getColumnIndex("AUTO_lOGIN_CERT_VAL"))));
                        mapTokenData.put("AUTO_LOGIN_YN",                       CommonUtil.getStringNullToWhitespace(c.getString(c.getColumnIndex("AUTO_LOGIN_YN"))));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            L.e("requestLocalToken : ", e);
        } finally {
            // The cursor is closed in finally, so it is released even when reading a column
            // throws.
            if (c != null) {
                c.close();
            }
        }

        // 인증값이 로그에 남지 않도록 키만 출력
        L.i("requestLocalToken - > "+mapTokenData.keySet());
        return mapTokenData;
    }
    // 자동로그인
    @SuppressLint("Range")
    public static HashMap<String, String> requestRemoteToken(Context context,String url) {
        // This is returned empty for an unknown URI, for a null cursor, or when an exception is
        // thrown before any key is put.
        HashMap<String, String> mapTokenData = new HashMap<>();
        try {

            Cursor c = null;
            switch (url) {
                case "content://com.symevan.android.smapp.DataProvider":
                    // A ContentResolver query can return null, for example when no provider
                    // answers for that URI; that case is handled below.
                    c= context.getContentResolver().query(Uri.parse("content://com.symevan.android.smapp.DataProvider"), null, null, null, null);

                    break;
                case "content://com.symevan.android.dalisalda.DataProvider":
                    c= context.getContentResolver().query(Uri.parse("content://com.symevan.android.dalisalda.DataProvider"), null, null, null, null);

                    break;

                default:
                    // An unknown URI returns before any query is made, so no cursor is opened.
                    return mapTokenData;
            }

            if(c!=null) {
                // As in requestLocalToken, every row rewrites the three keys and the last row's
                // values are kept.
                if (c.moveToFirst()) {
                    do {
                        mapTokenData.put("DVC_ID",            CommonUtil.getStringNullToWhitespace(c.getString(c.getColumnIndex("DVC_ID"))));
                        mapTokenData.put("AUTO_lOGIN_CERT_VAL",            CommonUtil.getStringNullToWhitespace(c.getString(c.getColumnIndex("AUTO_lOGIN_CERT_VAL"))));
                        mapTokenData.put("AUTO_LOGIN_YN",            CommonUtil.getStringNullToWhitespace(c.getString(c.getColumnIndex("AUTO_LOGIN_YN"))));
                        // 인증값이 로그에 남지 않도록 키만 출력
                        L.i("requestRemoteToken c != null - > "+mapTokenData.keySet().toString());
                    } while (c.moveToNext());
                }
                c.close();
            }else{
                L.i("requestRemoteToken c == null - > "+mapTokenData);

            }
        } catch (Exception e) {
            L.e("requestRemoteToken : ", e);
        }

        return mapTokenData;
    }
}
