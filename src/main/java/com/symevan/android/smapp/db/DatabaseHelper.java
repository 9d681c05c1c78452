/*
 * SQLiteOpenHelper for the sessionDb database, which holds one session table of device,
 * auto-login, encryption and JWT token values. The table is created on first open. Upgrading to a
 * higher version drops and recreates the table, so every stored row is discarded.
 */
package com.symevan.android.smapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "sessionDb";
	public static final int DATABASE_VERSION = 2;
	public static final String SESSION_TABLE_NAME = "session";

	/**
	 * Every column except _id is TEXT, including the token expiry, so callers convert values
	 * themselves.
	 */
	String createSessionTableSql = " CREATE TABLE "+ SESSION_TABLE_NAME +" "+ "(_id INTEGER UNIQUE, "
			+ "DVC_ID TEXT,"
			+ "AUTO_LOGIN_YN TEXT,"
			+ "AUTO_lOGIN_CERT_VAL TEXT,"
			+ "ENC_VAL TEXT,"
			+ "JWT_ID_TOKEN TEXT,"
			+ "JWT_REFRESH_TOKEN TEXT,"
			+ "JWT_EXPIRES_IN TEXT,"
			+ "JWT_TOKEN_TYPE  TEXT"
			+ ");";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSessionTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+ SESSION_TABLE_NAME);
		onCreate(db);
	}
}
