/*
 * Keeps scheduled push notifications in a SQLite table, with one helper per lowercased app key
 * held in a static map. openInstance must run for a key before getInstance returns anything but
 * null for it. Each public operation is synchronized, opens the database, runs one statement and
 * closes the helper in finally, so the next call reopens it. On a SQLiteException or
 * StackOverflowError the helper logs, deletes the whole database file and returns -1, or an array
 * holding only the rows read so far. Queries return JSONArrays of objects with id, eventId,
 * notification_time, title and content keys.
 */
package selvedex.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStore extends SQLiteOpenHelper {
    /**
     * A null or empty key is normalized to this name, and this name maps to the plain
     * DEFAULT_DB_NAME file.
     */
    public static final String DEFAULT_INSTANCE_NAME = "default_instance";

    /**
     * Other keys get a suffix: key "Shop" normalizes to "shop" and opens file "abrix.v2.sql_shop".
     */
    public static final String DEFAULT_DB_NAME = "abrix.v2.sql";
    /**
     * Raising this above the stored version runs onUpgrade, which drops the table and the rows in
     * it.
     */
    public static final int DB_VERSION = 2;
    protected static final String TABLE_NAME = "push_store";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_RESERVED_TIME = "reserved_time";
    private static final String COLUMN_EVENT_ID = "event_id";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_IS_STACKED = "is_stacked";
    /**
     * id is generated by SQLite and insert never sets it, so no UNIQUE constraint is hit and the
     * same event_id can be stored in several rows.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            COLUMN_EVENT_ID + " INTEGER," +
            COLUMN_RESERVED_TIME + " INTEGER," +
            COLUMN_IS_STACKED + " INTEGER," +
            COLUMN_TITLE + " TEXT," +
            COLUMN_CONTENT + " TEXT" +
            ")" + ";";
    /**
     * Keyed by the normalized lowercase name and changed only inside synchronized static methods.
     */
    public static final Map<String, PushStore> instances = new HashMap<>();
    /**
     * Returns null for a key that has not been opened.
     */
    public static synchronized PushStore getInstance(String appKey) {
        appKey = normalizeInstanceName(appKey);
        return (PushStore) instances.get(appKey);
    }

    public static synchronized void openInstance(Context context, String appKey) {
        appKey = normalizeInstanceName(appKey);
        PushStore instance = (PushStore) instances.get(appKey);
        // A later open with the same key in any letter case reuses the existing helper and ignores
        // the new context.
        if (instance == null) {
            // Uses the application context so the helper does not hold on to the caller's context.
            instance = new PushStore(context.getApplicationContext(), appKey);
            instances.put(appKey, instance);
        }
    }

    /**
     * Kept so the file can be deleted after a database error.
     */
    private File databaseFile;

    protected PushStore(Context context, String appKey) {
        super(context, dbFileName(appKey), null, DB_VERSION);
        // Resolves the same file name that was given to the superclass, so the deleted file is the
        // one the helper opens.
        this.databaseFile = context.getDatabasePath(dbFileName(appKey));
    }
    /**
     * Returns the new row id, or -1 on failure. A null title is rejected before the database is
     * opened, while content may be null.
     */
    public synchronized long insertPushEvent(String title,
                                String content,
                                int eventId,
                                long reservedTime,
                                int isStacked) {

        long result = -1;
        if (title == null) {
            return -1;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_EVENT_ID, eventId);
            values.put(COLUMN_RESERVED_TIME, reservedTime);
            values.put(COLUMN_TITLE, title);
            values.put(COLUMN_CONTENT, content);
            values.put(COLUMN_IS_STACKED, isStacked);
            result = db.insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (result == -1) {
                AbxLog.w("insertOrReplacePushEventToTable Failed", true);
            }
        } catch (SQLiteException e) {
            AbxLog.w(String.format("insertOrReplacePushEvent in %s failed: %s", TABLE_NAME, e.getMessage()), true);
            // Deletes the whole file, so every stored event is lost and result stays -1.
            deleteDatabaseFile();
        } catch (StackOverflowError e) {
            AbxLog.w(String.format("insertOrReplacePushEvent in %s failed: %s", TABLE_NAME, e.getMessage()), true);
            deleteDatabaseFile();
        } finally {
            close();
        }
        return result;
    }

    /**
     * Matches event_id and not the row id, and returns how many rows were removed (0 if none), or
     * -1 after an error.
     */
    public synchronized long deletePushEvent(int eventId) {
        return deleteFromTable(TABLE_NAME, eventId);
    }

    public synchronized JSONArray getAllEvents() throws JSONException {
        return queryAllFromTable(TABLE_NAME);
    }

    /**
     * stacked == 1 returns only rows marked stacked, and any other value returns every row.
     */
    public synchronized JSONArray getEvents(int stacked) throws JSONException {
        return queryTable(TABLE_NAME, stacked);
    }

    /**
     * eventRowId is matched against the generated id column, not event_id.
     */
    public synchronized long updateStacked(int eventRowId, boolean isStacked) {
        return updateStackedInTable(TABLE_NAME, eventRowId, isStacked);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version went backwards, so the table is rebuilt rather than kept with an unknown layout.
        if (oldVersion > newVersion) {
            AbxLog.e("onUpgrade() with invalid oldVersion and newVersion", true);
            recreateTable(db);
            return;
        }
        // Version 1 needs no change.
        if (newVersion <= 1) {
            return;
        }
        // For example 1 to 2 drops the table and recreates it empty.
        recreateTable(db);
    }

    private void recreateTable(SQLiteDatabase db) {
        // The drop has to come first, because CREATE TABLE IF NOT EXISTS would otherwise keep the
        // old table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        this.onCreate(db);
    }

    private static String dbFileName(String appKey) {
        if (CommonUtils.isNullOrEmpty(appKey) || appKey.equals(DEFAULT_INSTANCE_NAME)) {
            return DEFAULT_DB_NAME;
        }
        return DEFAULT_DB_NAME + "_" + appKey;
    }

    private void deleteDatabaseFile() {
        // Closes first so the open connection is released before the file is removed; a false
        // result from delete is not checked.
        try {
            close();
            this.databaseFile.delete();
        } catch (SecurityException e) {
            AbxLog.w("delete failed: " + e.getMessage(), true);
        }
    }

    private static String normalizeInstanceName(String appKey) {
        // Lowercasing makes "App" and "app" share one helper and one file.
        if (CommonUtils.isNullOrEmpty(appKey)) appKey = DEFAULT_INSTANCE_NAME;
        return appKey.toLowerCase();
    }

    private synchronized long deleteFromTable(String tableName, int eventId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The event id is passed as a bound argument rather than placed into the where text.
            int numDeleted = db.delete(tableName, "event_id=?",
                    new String[]{String.valueOf(eventId)});
            return numDeleted;
        } catch (SQLiteException e) {
            AbxLog.w(String.format("deletePushEvent from %s failed: %s", tableName, e.getMessage()), true);
            deleteDatabaseFile();
        } catch (StackOverflowError e) {
            AbxLog.w(String.format("deletePushEvent from %s failed: %s", tableName, e.getMessage()), true);
            deleteDatabaseFile();
        } finally {
            close();
        }
        // Reached only after a caught error, once finally has closed the helper.
        return -1;
    }

    private synchronized long updateStackedInTable(String tableName, int eventRowId, boolean isStacked) {
        long result = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValue = new ContentValues();
            // Stores the flag as 1 or 0, the only values getEvents tests with is_stacked == 0.
            if (isStacked == true) {
                contentValue.put(COLUMN_IS_STACKED, 1);
            } else {
                contentValue.put(COLUMN_IS_STACKED, 0);
            }
            // Returns the number of rows changed, which is 0 when no row has that id.
            result = db.update(tableName, contentValue, "id="+eventRowId, null);

            if (result == -1) {
                AbxLog.w("insertOrReplacePushEventToTable Failed", true);
            }
        } catch (SQLiteException e) {
            AbxLog.w(String.format("insertOrReplacePushEvent in %s failed: %s", tableName, e.getMessage()), true);
            deleteDatabaseFile();
        } catch (StackOverflowError e) {
            AbxLog.w(String.format("insertOrReplacePushEvent in %s failed: %s", tableName, e.getMessage()), true);
            deleteDatabaseFile();
        } finally {
            close();
        }
        return result;
    }

    private synchronized JSONArray queryAllFromTable(String tableName) throws JSONException {
        // Passing 0 turns off the stacked filter, so every row is returned.
        return queryTable(tableName, 0);
    }

    private synchronized JSONArray queryTable(String tableName, int stacked) throws JSONException {
        JSONArray jsonEventsList = new JSONArray();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The column order fixes the indexes read below, and sorting by id ascending returns
            // rows in insert order.
            cursor = db.query(tableName, new String[]{"id", "event_id", "reserved_time",
                            "title", "content", "is_stacked"}, null,
                    null, null, null, "id ASC", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int eventId = cursor.getInt(1);
                long reserved_time = cursor.getLong(2);
                String title = cursor.getString(3);
                String content = cursor.getString(4);
                int isStacked = cursor.getInt(5);
                // with stacked == 1, rows not marked as stacked are skipped
                if (stacked == 1 && isStacked == 0) {
                    continue;
                }
                JSONObject event = new JSONObject();
                event.put("id", id);
                event.put("eventId", eventId);
                // reserved_time is exposed under the key notification_time, and is_stacked is not
                // copied into the object.
                event.put("notification_time", reserved_time);
                event.put("title", title);
                event.put("content", content);
                jsonEventsList.put(event);
            }
        } catch (SQLiteException e) {
            AbxLog.w(String.format("getEvents from %s failed: %s", tableName, e.getMessage()), true);
            deleteDatabaseFile();
        } catch (StackOverflowError e) {
            AbxLog.w(String.format("getEvents from %s failed: %s", tableName, e.getMessage()), true);
            deleteDatabaseFile();
        } catch (RuntimeException e) {
            // A cursor-window allocation failure is rethrown as CursorWindowException and anything
            // else is rethrown as is; finally still closes the cursor and helper.
            rethrowIfCursorWindow(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        // After a caught SQLite failure this holds only the rows read before it, and may be empty.
        return jsonEventsList;
    }

    /**
     * Always throws, and a null or empty message rethrows the original exception.
     */
    private static void rethrowIfCursorWindow(RuntimeException e) {
        String message = e.getMessage();
        if (!CommonUtils.isNullOrEmpty(message) &&
                message.startsWith("Cursor window allocation of")) {
            throw new CursorWindowException(message);
        } else {
            throw e;
        }
    }

    /**
     * Lets callers tell cursor-window allocation failures apart from other runtime exceptions.
     */
    static class CursorWindowException extends RuntimeException {
        public CursorWindowException(String description) {
            super(description);
        }
    }
}
