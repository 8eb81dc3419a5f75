/*
 * Keeps favourite videos in their own SQLite database, one row per insert holding video id, image
 * URL, source and title. packValues and packBean translate between FavoriteBean and the columns.
 * insert writes a row, queryList reads every row, and deleteByID or deleteTable remove rows.
 * onUpgrade to version 2 empties the table without changing its layout.
 */
package com.apps.tv.launcher.minor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.FavoriteBean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDbHelper extends SQLiteOpenHelper {
    private final String TAG = "FavoriteDbHelper";

    public static final String DB_NAME = "tv_launcher_favorite_db";
    public static final int DB_VERSION = 2;
    public static final String TABLE_HISTORY = "favorite_db";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VIDEO_ID = "video_id";
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String COLUMN_VIDEO_SOURCE = "video_source";
    public static final String COLUMN_VIDEO_TITLE = "video_title";

    public FavoriteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public FavoriteDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Reaching version 2 clears all saved favourites; the columns stay the same.
        if (newVersion == 2){
            // the database being upgraded must be used here; getWritableDatabase() would recurse
            sqLiteDatabase.delete(TABLE_HISTORY,null,null);
        }
    }

    private void createTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sb = new StringBuilder();
        // _id is the only key, and video_id has no UNIQUE constraint, so the same video can be
        // stored more than once.
        sb.append("create table ").append(TABLE_HISTORY).append("(").append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_VIDEO_ID).append(" TEXT,")
                .append(COLUMN_IMAGE_URL).append(" TEXT,")
                .append(COLUMN_VIDEO_SOURCE).append(" TEXT,")
                .append(COLUMN_VIDEO_TITLE).append(" TEXT")
                .append(")");

        sqLiteDatabase.execSQL(sb.toString());
    }

    /**
     * Adds a new row on every call, even when the video id is already present; returns the new row
     * id, or -1 on failure.
     */
    public long insert(FavoriteBean recentBean){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = packValues(recentBean);
        long id = db.insert(TABLE_HISTORY,null,values);
        Log.i(TAG,"insert-->id = "+id);
        return id;
    }

    private ContentValues packValues(FavoriteBean recentBean){
        ContentValues  values = new ContentValues();
        values.put(COLUMN_VIDEO_ID,recentBean.getVideoID());
        values.put(COLUMN_IMAGE_URL,recentBean.getImageURL());
        values.put(COLUMN_VIDEO_SOURCE,recentBean.getVideoSource());
        values.put(COLUMN_VIDEO_TITLE,recentBean.getVideoTitle());

        return values;
    }


    public int deleteTable(){
        SQLiteDatabase db = getWritableDatabase();
        int nums = db.delete(TABLE_HISTORY,null,null);
        return nums;
    }

    public List<FavoriteBean> queryList(){
        List<FavoriteBean> list = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // No ordering is requested, so rows come back in SQLite's order.
        Cursor cursor = db.query(TABLE_HISTORY,null,null,null,null,null,null,null);
        while (cursor.moveToNext()){
            FavoriteBean bean = packBean(cursor);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    private FavoriteBean packBean(Cursor cursor){
        FavoriteBean bean = new FavoriteBean();
        try {
            // Reads run before any setter, so an IllegalStateException leaves the bean empty; it
            // is logged and queryList still adds that bean to its list.
            String id = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_ID));
            String imageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL));
            String source = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_SOURCE));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_TITLE));
            bean.setVideoID(id);
            bean.setImageURL(imageUrl);
            bean.setVideoSource(source);
            bean.setVideoTitle(title);
            // The table id is only logged, not stored on the bean.
            int tableId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            Log.i(TAG,"packBean--id="+tableId);
        }catch (IllegalStateException ise){
            Log.e(TAG,"packBean E "+ise.getMessage());
        }

        return bean;
    }

    public int deleteByID(String id){
        int success = 0;
        SQLiteDatabase db = getWritableDatabase();
        // Matches on video_id, not _id, so one call removes every row with that video id; returns
        // how many rows were deleted, 0 when none match.
        success = db.delete(TABLE_HISTORY,COLUMN_VIDEO_ID+"=?",new String[]{id});

        return success;
    }
}
