/*
 * Content provider over a single SQLite table, "session". The table is opened writable through
 * DatabaseHelper in onCreate, and that one connection serves every call. Query, update and delete
 * go through a strict SQLiteQueryBuilder whose projection map comes from AutologinColumns. On API
 * 29 and later, update and delete use the builder's own methods; on older versions they call the
 * database directly. Insert uses replace, so a row with a clashing unique key is replaced. Every
 * successful write notifies observers of the request URI, and query cursors watch that URI, so
 * readers see the change.
 */
package com.symevan.android.smapp.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symevan.android.smapp.db.DatabaseHelper;
import com.symevan.android.smapp.utils.L;

import java.util.ArrayList;
import java.util.Objects;

public class ContentProvider_New extends ContentProvider {
    public static final String DB_AUTHORITY_NEW = "content://com.symevan.android.marketfor.DataProvider";
    public static final int DB_TBL_AUTOLOGIN = 2;
    public static final String TBL_AUTOLOGIN_TABLE = "session";

    /**
     * Static, so it is built once and shared by all instances of this provider in the process.
     */
    private static UriMatcher uriMatcher;

    /**
     * Opened once in onCreate; every other method uses this same connection.
     */
    private SQLiteDatabase database;

    private static void initUriMatcher() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(DB_AUTHORITY_NEW, "", DB_TBL_AUTOLOGIN);
    }


    /**
     * Only adds logging around the inherited batch handling. An OperationApplicationException is
     * logged and rethrown unchanged.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results;

        L.i("starting transaction");
        try {
            results = super.applyBatch(operations);
        } catch (OperationApplicationException e) {
            L.e("aborting transaction");
            throw e;
        }
        L.i("ending transaction");

        return results;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int deletedCough = 0;

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        // A fresh AutologinColumns builds the projection map on each call. Strict mode makes the
        // builder reject columns that are absent from that map.
        sqLiteQueryBuilder.setProjectionMap(new ContentProviderColumns.AutologinColumns().getProjectionMap());
        sqLiteQueryBuilder.setStrict(true);
        sqLiteQueryBuilder.setTables(TBL_AUTOLOGIN_TABLE);


        try {
            // SQLiteQueryBuilder.delete exists only from API 29. Older versions delete from the
            // table directly with the caller's selection and skip the builder's checks.
            if (Build.VERSION.SDK_INT >= 29) {
                deletedCough = sqLiteQueryBuilder.delete(database, selection, selectionArgs);
            } else {
                deletedCough = database.delete(TBL_AUTOLOGIN_TABLE, selection, selectionArgs);
            }

            // A null context throws here. Like any database error, it is rethrown below as
            // SQLException naming the URI, and the original exception is only logged.
            Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            L.e("update Exception : ", e);
            throw new SQLException("Failed to delete records from " + uri);
        }

        // Number of rows removed; 0 when the selection matches nothing.
        return deletedCough;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {

        // Returns the same item MIME type for every URI, built from the authority constant.
        return "vnd.android.cursor.item/" + DB_AUTHORITY_NEW;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        try {
            L.i("login - insert");
            // A null contentValues throws here and surfaces as the SQLException below.
            L.i("login ? " + contentValues.keySet());

            // replace inserts a new row, or replaces the existing row on a unique-key conflict. It
            // returns -1 on failure rather than throwing, hence the check.
            long rowId = database.replace(TBL_AUTOLOGIN_TABLE, "", contentValues);
            if (rowId == -1) {
                throw new SQLException("Failed to add a record into " + uri);
            }
            Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);

        } catch (Exception e) {
            // Every failure, including the -1 case above, ends as this same SQLException, and the
            // cause is not attached.
            throw new SQLException("Failed to add a record into " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        L.i("Content Provider onCreate!!!!");

        // Builds the static matcher only once per process.
        if (uriMatcher == null) {
            initUriMatcher();
        }

        Context context = getContext();

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();

        // Returning false tells the system the provider failed to start.
        return database != null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;

        int match = uriMatcher.match(uri);

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        L.d("ContentProvider_New url" + uri.toString());
        L.d("ContentProvider_New query match" + match);

        sqLiteQueryBuilder.setProjectionMap(new ContentProviderColumns.AutologinColumns().getProjectionMap());
        sqLiteQueryBuilder.setStrict(true);
        sqLiteQueryBuilder.setTables(TBL_AUTOLOGIN_TABLE);

        // No grouping or having clause is used. With a projection map set, a null projection
        // selects the map's columns, and strict mode rejects any requested column outside the map.
        cursor = sqLiteQueryBuilder.query(database, projection,
                selection, selectionArgs,
                null, null, sortOrder);

        if (cursor != null) {
            // Ties the cursor to the request URI, so notifyChange calls from insert, update and
            // delete on that URI signal it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        int match = uriMatcher.match(uri);

        int totalCount = 0;

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        sqLiteQueryBuilder.setProjectionMap(new ContentProviderColumns.AutologinColumns().getProjectionMap());
        sqLiteQueryBuilder.setStrict(true);
        sqLiteQueryBuilder.setTables(TBL_AUTOLOGIN_TABLE);

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // The builder's update, like its delete, exists only from API 29; older versions
                // update the table directly.
                totalCount = sqLiteQueryBuilder.update(database,
                        contentValues,
                        selection,
                        selectionArgs);
            } else {
                totalCount = database.update(TBL_AUTOLOGIN_TABLE,
                        contentValues,
                        selection,
                        selectionArgs);
            }

            Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            L.e("update Exception : ", e);
            // As in delete, the cause is only logged and the caller receives a plain SQLException
            // naming the URI.
            throw new SQLException("Failed to update records in " + uri);
        }

        return totalCount;
    }
}
