/*
 * Stores one row per smoke event in a SQLite table keyed by its millisecond timestamp, and answers
 * two questions: how many events fall in a time window, and when the latest one happened. Each
 * instance opens a writable database in its constructor and keeps it for its lifetime. Both
 * queries close their cursors in finally blocks, so an exception inside a query still releases the
 * cursor.
 */
package com.jalrovex.stopsmoking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

    public static final String COLUMN_TIMESTAMP = "time_stamp";
    public static final String COLUMN_ID = "id";
    public static final String TABLE_SMOKING_QUANTITY = "smoking_quantity";
    /**
     * The timestamp is the primary key, so a second event with exactly the same millisecond value
     * is not added; SQLiteDatabase.insert reports the conflict by returning -1 rather than
     * throwing.
     */
    private static final String DB_CREATE_SCRIPT = "CREATE TABLE '" + TABLE_SMOKING_QUANTITY + "'(" + COLUMN_TIMESTAMP +
            " INTEGER PRIMARY KEY)";
    private static final String DB_FILE_NAME = "stopsmoke.db";
    private static final int DB_VERSION = 1;
    private OpenHelper openHelper;
    private SQLiteDatabase dataBase;


    private DatabaseManager(Context context) {
        openHelper = new OpenHelper(context, DB_FILE_NAME, null, DB_VERSION);
        // Opening the database here runs OpenHelper.onCreate the first time, so the table exists
        // before any insert or query.
        dataBase = openHelper.getWritableDatabase();
    }

    public static DatabaseManager createInstance(Context context) {
        return new DatabaseManager(context);
    }

    public void increaseSmokeCounter() {
        saveTimeStamp(System.currentTimeMillis());
    }

    public void saveTimeStamp(long timeStamp) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMESTAMP, timeStamp);
        dataBase.insert(TABLE_SMOKING_QUANTITY, null, values);
    }

    /**
     * Counts events in the half-open range [startTime, endTime): an event stamped exactly endTime
     * is excluded, so windows 0..1000 and 1000..2000 never both count an event at 1000. Returns 0
     * when no row comes back.
     */
    public int getSmokedCigarsForPeriod(long startTime, long endTime) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery("SELECT COUNT (" + COLUMN_TIMESTAMP + ") FROM " + TABLE_SMOKING_QUANTITY + " WHERE " + COLUMN_TIMESTAMP
                    + " >= ?  AND " + COLUMN_TIMESTAMP + " <? ", new String[]{String.valueOf(startTime), String.
                    valueOf(endTime)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Sorts by timestamp descending and reads only the top row; returns -1 when the table is
     * empty.
     */
    public long getLastSmokeTime() {
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_SMOKING_QUANTITY + " ORDER BY time_stamp DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            }
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE_SCRIPT);
        }

        /**
         * Empty because DB_VERSION is 1; this only runs if that constant is raised, and then
         * nothing is migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
