/*
 * Creates the launch_record_db database holding launch_record_table, which has an auto-increment
 * id and text columns for a launch action and its time. SQLiteOpenHelper runs onCreate, which
 * builds the table, on the first open of a new database file. At version 1 there is no earlier
 * schema for onUpgrade to handle.
 */
package com.apps.tv.launcher.minor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LaunchRecordDbHelper extends SQLiteOpenHelper {
    public final String TAG = "LaunchRecordDbHelper";

    public static final String DB_NAME = "launch_record_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty, so the existing
     * table and its rows would stay as they are.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_LAUNCH_RECORD = "launch_record_table";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ACTION = "action_launch";
    public static final String COLUMN_ACTION_TIME = "action_time";


    public LaunchRecordDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public LaunchRecordDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    private void createTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sb = new StringBuilder();
        // Both data columns are TEXT, so action and time values are kept as strings.
        sb.append("create table ").append(TABLE_LAUNCH_RECORD).append("(").append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_ACTION).append(" TEXT,")
                .append(COLUMN_ACTION_TIME).append(" TEXT")
                .append(")");

        sqLiteDatabase.execSQL(sb.toString());
        Log.i(TAG,"createTable-->" );
    }

    public void insert(){

    }

    public void delete(){}

    public void update(){}

    public void query(){}


}
