/*
 * Stores recent video entries in the tv_launcher_db database, one row per insert holding video id,
 * image URL, source, title and an action time. packValues and packBean map RecentBean to and from
 * the columns. queryList returns rows ordered by video_time, highest first. onUpgrade to version 2
 * clears the table but keeps its columns.
 */
package com.apps.tv.launcher.minor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.RecentBean;

import java.util.ArrayList;
import java.util.List;

public class RecentDbHelper extends SQLiteOpenHelper {
    private final String TAG = "RecentDbHelper";

    /**
     * This file name differs from FavoriteDbHelper's, so the two helpers keep separate databases
     * with their own versions.
     */
    public static final String DB_NAME = "tv_launcher_db";
    public static final int DB_VERSION = 2;
    public static final String TABLE_HISTORY = "recent_db";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VIDEO_ID = "video_id";
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String COLUMN_VIDEO_SOURCE = "video_source";
    public static final String COLUMN_VIDEO_TITLE = "video_title";
    public static final String COLUMN_VIDEO_TIME = "video_time";

    public RecentDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public RecentDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Reaching version 2 drops every stored entry while keeping the same columns.
        if (newVersion == 2){
            // the database being upgraded must be used here; getWritableDatabase() would recurse
            sqLiteDatabase.delete(TABLE_HISTORY,null,null);
        }
    }

    private void createTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sb = new StringBuilder();
        // video_time is TEXT, so the ordering in queryList compares strings, not numbers.
        sb.append("create table ").append(TABLE_HISTORY).append("(").append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_VIDEO_ID).append(" TEXT,")
                .append(COLUMN_IMAGE_URL).append(" TEXT,")
                .append(COLUMN_VIDEO_SOURCE).append(" TEXT,")
                .append(COLUMN_VIDEO_TITLE).append(" TEXT,")
                .append(COLUMN_VIDEO_TIME).append(" TEXT")
                .append(")");

        sqLiteDatabase.execSQL(sb.toString());
    }

    /**
     * Adds a new row on every call without checking for the same video id, so a repeated video
     * shows up again in queryList.
     */
    public long insert(RecentBean recentBean){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = packValues(recentBean);
        long id = db.insert(TABLE_HISTORY,null,values);
        Log.i(TAG,"insert-->id = "+id);
        return id;
    }

    private ContentValues packValues(RecentBean recentBean){
        ContentValues  values = new ContentValues();
        values.put(COLUMN_VIDEO_ID,recentBean.getVideoID());
        values.put(COLUMN_IMAGE_URL,recentBean.getImageURL());
        values.put(COLUMN_VIDEO_SOURCE,recentBean.getVideoSource());
        values.put(COLUMN_VIDEO_TITLE,recentBean.getVideoTitle());
        values.put(COLUMN_VIDEO_TIME,recentBean.getActionTime());

        return values;
    }


    public int deleteTable(){
        SQLiteDatabase db = getWritableDatabase();
        int nums = db.delete(TABLE_HISTORY,null,null);
        return nums;
    }

    public List<RecentBean> queryList(){
        List<RecentBean> list = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // DESC on a TEXT column sorts by character, so "9" comes before "10"; times sort
        // chronologically only when they are stored as equal-length strings.
        Cursor cursor = db.query(TABLE_HISTORY,null,null,null,null,null,COLUMN_VIDEO_TIME + " DESC",null);
        while (cursor.moveToNext()){
            RecentBean bean = packBean(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    private RecentBean packBean(Cursor cursor){
        RecentBean bean = new RecentBean();
        try {
            // All reads come before the setters, so an IllegalStateException leaves the returned
            // bean without values.
            String id = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_ID));
            String imageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL));
            String source = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_SOURCE));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_TITLE));
            String actionTime = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_TIME));
            bean.setVideoID(id);
            bean.setImageURL(imageUrl);
            bean.setVideoSource(source);
            bean.setVideoTitle(title);
            bean.setActionTime(actionTime);
            // The table id is only logged, not kept on the bean.
            int tableId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            Log.i(TAG,"packBean--id="+tableId);
        }catch (IllegalStateException ise){
            Log.e(TAG,"packBean E "+ise.getMessage());
        }

        return bean;
    }
}
