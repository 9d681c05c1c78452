/*
 * Holds two provider URI strings and the auto-login column names as plain constants; the column
 * values equal those in ContentProviderColumns.AutologinColumns.
 */
package com.symevan.android.smapp.provider;

/**
 * 프로바이더 정의
 */
public class DataProvider {

    public static final String URI1 = "content://com.symevan.android.smapp.DataProvider";
    public static final String URI2 = "content://com.symevan.android.dalisalda.DataProvider";

    /**
     * Same value as BaseColumns._ID, the id column that AutologinColumns inherits.
     */
    public static final String _ID = "_id";
    public static final String COL_DVC_ID = "DVC_ID";
    public static final String COL_AUTO_LOGIN_YN = "AUTO_LOGIN_YN";
    public static final String COL_AUTO_lOGIN_CERT_VAL = "AUTO_lOGIN_CERT_VAL";
    public static final String COL_ENC_VAL = "ENC_VAL";
    public static final String COL_JWT_ID_TOKEN = "JWT_ID_TOKEN";
    public static final String COL_JWT_REFRESH_TOKEN = "JWT_REFRESH_TOKEN";
    public static final String COL_JWT_EXPIRES_IN = "JWT_EXPIRES_IN";
    public static final String COL_JWT_TOKEN_TYPE = "JWT_TOKEN_TYPE ";
}
