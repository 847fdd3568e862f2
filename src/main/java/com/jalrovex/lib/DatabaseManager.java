/*
 * Stores one row per smoked cigarette, keyed by its millisecond timestamp, in a local SQLite table
 * and answers count and first or last time queries over it. Each insert synchronously notifies the
 * observers registered on this instance, so screens built on DataObserver can refresh after a
 * cigarette is logged.
 */
package com.jalrovex.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private static final String DB_FILE_NAME = "stopsmoke.db";

    public static final String TABLE_SMOKING_QUANTITY = "smoking_quantity";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_TIMESTAMP = "time_stamp";

    public static final Uri contentUri = Uri.parse("content://smokingcounter/quantity");

    private SQLiteDatabase dataBase;

    private OpenHelper openHelper;

    private static final int DB_VERSION = 1;

    /**
     * The timestamp is the primary key, so two inserts in the same millisecond collide.
     * SQLiteDatabase.insert then returns -1 instead of throwing, and the second cigarette is not
     * stored.
     */
    private static final String DB_CREATE_SCRIPT = "CREATE TABLE \'"+TABLE_SMOKING_QUANTITY+"\'("+COLUMN_TIMESTAMP+" INTEGER PRIMARY KEY)";

    private List<ContentObserver> contentObservers;

    private Context context;

    /**
     * Opening a writable database creates the file and runs OpenHelper.onCreate on first use, so
     * construction does disk work.
     */
    private DatabaseManager(Context context){
        openHelper = new OpenHelper(context,DB_FILE_NAME,null,DB_VERSION);
        dataBase = openHelper.getWritableDatabase();
        this.context = context;
        contentObservers = new ArrayList<>();
    }

    /**
     * Each call builds a new manager with its own empty observer list.
     */
    public static DatabaseManager createInstance(Context context){
        return new DatabaseManager(context);
    }

    public void increaseSmokeCounter(){
        saveTimeStamp(System.currentTimeMillis());
    }

    public void saveTimeStamp(long timeStap){
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMESTAMP,timeStap);
        dataBase.insert(TABLE_SMOKING_QUANTITY,null,values);
        // Observers are told even when the insert was rejected.
        notifyObservers();
    }

    /**
     * Calls onChange directly on the inserting thread; the Handler given to DataObserver is not
     * used for this delivery.
     */
    private void notifyObservers(){
        for (int i=0; i<contentObservers.size();i++){
            contentObservers.get(i).onChange(false);
        }
    }


    /**
     * Counts rows in the half-open range [since, until). With rows at 1000, 1999 and 2000,
     * since=1000 and until=2000 gives 2, so back-to-back periods never count one cigarette twice.
     */
    public int getSmokedCigarsForPeriod(long since,long until){
        Cursor cursor = null;
        try {
            cursor  = dataBase.rawQuery("SELECT COUNT ("+COLUMN_TIMESTAMP+") FROM "+TABLE_SMOKING_QUANTITY+" WHERE "
                    +COLUMN_TIMESTAMP+" >= ?"+" AND "+COLUMN_TIMESTAMP +" <? ",new String[]{String.valueOf(since),String.valueOf(until)}
            );
            if(cursor.moveToFirst()){
                return cursor.getInt(0);
            }
            return 0;
        }finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the newest timestamp, or -1 when the table is empty.
     */
    public long getLastSmokeTime(){
        Cursor cursor =null;
        try {
            cursor = dataBase.rawQuery("SELECT * FROM "+TABLE_SMOKING_QUANTITY+" ORDER BY "+COLUMN_TIMESTAMP+" DESC LIMIT 1"
                    ,null);
            if(cursor.moveToFirst()){
                return cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            }
            return -1;
        }finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the oldest timestamp, or -1 when nothing has been logged.
     */
    public long getFirstSmokeTime(){
        Cursor cursor =null;
        try {
            cursor = dataBase.rawQuery("SELECT * FROM "+TABLE_SMOKING_QUANTITY+" ORDER BY "+COLUMN_TIMESTAMP+" ASC LIMIT 1"
                    ,null);
            if(cursor.moveToFirst()){
                return cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            }
            return -1;
        }finally {
            closeCursor(cursor);
        }
    }

    private void closeCursor(Cursor cursor){
        if(cursor!=null)cursor.close();
    }


    /**
     * ArrayList allows duplicates, so registering the same observer twice makes it hear each
     * insert twice; unregister removes one occurrence.
     */
    void register(ContentObserver observer){
        contentObservers.add(observer);
    }

    void unregister(ContentObserver observer){
        contentObservers.remove(observer);
    }


    public static abstract class DataObserver extends ContentObserver{

        /**
         * new Handler() binds to the constructing thread's Looper, so observers must be created on
         * a thread that has one, such as the main thread.
         */
        public DataObserver(){
            super(new Handler());
        }

        public final void register(Context context){
            StopSmokingApplication.from(context).getDatabaseManager().register(this);
        }

        public final void unregister(Context context){
            StopSmokingApplication.from(context).getDatabaseManager().unregister(this);
        }
    }

    private class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(DB_CREATE_SCRIPT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }

}
