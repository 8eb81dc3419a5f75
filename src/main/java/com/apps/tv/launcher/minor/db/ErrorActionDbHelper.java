/*
 * Keeps records of failed requests in a local SQLite table and reads them back as ErrorBean
 * objects. SQLiteOpenHelper calls onCreate to build error_action_record on first open, and
 * onUpgrade when the stored version is below DB_VERSION. insert converts a bean into ContentValues
 * through packValues, and the query methods map each cursor row back through packBean. lastId and
 * deleteTable(long) form a pair: reading the highest id first and then deleting up to it keeps any
 * rows added in between.
 */
package com.apps.tv.launcher.minor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.ErrorBean;

import java.util.ArrayList;
import java.util.List;

public class ErrorActionDbHelper extends SQLiteOpenHelper {
    private final String TAG = "ErrorActionDbHelper";

    public static final String DB_NAME = "error_action_db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on devices that hold an older file;
     * onUpgrade acts only when the target is 2.
     */
    public static final int DB_VERSION = 2;
    public static final String TABLE_ACTION_ERROR = "error_action_record";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODE = "code_";
    public static final String COLUMN_MESSAGE = "message_";
    public static final String COLUMN_HTTP_CODE = "http_code";
    public static final String COLUMN_REQUEST_URL = "request_url";
    public static final String COLUMN_REQUEST_JSON = "request_json";
    public static final String COLUMN_RESPONSE_JSON = "response_json";
    public static final String COLUMN_EXCEPTION_LOG = "exception_log";
    public static final String COLUMN_ERROR_TIME = "error_time";



    /**
     * Passes straight to SQLiteOpenHelper; nothing is opened until the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public ErrorActionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ErrorActionDbHelper(Context context){
        this(context, DB_NAME, null, DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.i(TAG,"onCreate-->");
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Moving to version 2 empties the table but keeps its schema, so all earlier records are
        // lost and no column changes; any other target version leaves the data as it is.
        if (newVersion == 2){
            // the database being upgraded must be used here; getWritableDatabase() would recurse
            sqLiteDatabase.delete(TABLE_ACTION_ERROR,null,null);
        }
    }

    /**
     * 创建数据库表
     * @param sqLiteDatabase
     */
    private void createTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sb = new StringBuilder();
        // Every data column is TEXT, so HTTP codes and times are stored and returned as strings.
        // AUTOINCREMENT makes ids only grow and never reuse deleted values, and deleteTable(long)
        // relies on that.
        sb.append("create table ").append(TABLE_ACTION_ERROR).append("(").append(COLUMN_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_CODE).append(" TEXT,")
                .append(COLUMN_MESSAGE).append(" TEXT,")
                .append(COLUMN_HTTP_CODE).append(" TEXT,")
                .append(COLUMN_REQUEST_URL).append(" TEXT,")
                .append(COLUMN_REQUEST_JSON).append(" TEXT,")
                .append(COLUMN_RESPONSE_JSON).append(" TEXT,")
                .append(COLUMN_EXCEPTION_LOG).append(" TEXT,")
                .append(COLUMN_ERROR_TIME).append(" TEXT")
                .append(")");

        sqLiteDatabase.execSQL(sb.toString());
        Log.i(TAG,"createTable-->" );
    }

    /**
     * 查询数据库错误记录
     * @return
     */
    public List<ErrorBean> queryErrorList(){

        List<ErrorBean> actionList = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        // All null arguments select every column and every row with no ordering, so the rows come
        // back in whatever order SQLite returns.
        Cursor cursor = db.query(TABLE_ACTION_ERROR,null,null,null,null,null,null,null);

        while (cursor.moveToNext()){
            ErrorBean action = packBean(cursor);
            actionList.add(action);
        }
        cursor.close();
        return actionList;

    }

    /**
     * 查询数据库错误记录
     * @return
     */
    public List<ErrorBean> queryList(){

        List<ErrorBean> actionList = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        // Same query and mapping as queryErrorList.
        Cursor cursor = db.query(TABLE_ACTION_ERROR,null,null,null,null,null,null,null);

        while (cursor.moveToNext()){
            ErrorBean action = packBean(cursor);
            actionList.add(action);
        }
        cursor.close();
        return actionList;

    }

    /**
     * 获取数据库错误记录数量
     * @return
     */
    public int size(){
        SQLiteDatabase db = getReadableDatabase();
        // This literal table name has to be changed along with TABLE_ACTION_ERROR. count(*) always
        // yields exactly one row, so moveToNext succeeds and an empty table gives 0.
        Cursor cursor = db.rawQuery("select count(*) from error_action_record",null);
        cursor.moveToNext();
        int nums = cursor.getInt(0);
        cursor.close();
        return nums;
    }

    /**
     * 根据查询的Cursor将数据库记录封装成Bean
     * @param cursor
     * @return
     */
    private ErrorBean packBean(Cursor cursor){
        ErrorBean error = new ErrorBean();
        try{
            // Every read happens before any setter runs, so an IllegalStateException from a read
            // leaves the bean with no fields set; it is logged below and the empty bean is still
            // returned.
            String code = cursor.getString(cursor.getColumnIndex(COLUMN_CODE));
            String message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
            String httpCode = cursor.getString(cursor.getColumnIndex(COLUMN_HTTP_CODE));
            String requestUrl = cursor.getString(cursor.getColumnIndex(COLUMN_REQUEST_URL));
            String requestJson = cursor.getString(cursor.getColumnIndex(COLUMN_REQUEST_JSON));
            String responseJson = cursor.getString(cursor.getColumnIndex(COLUMN_RESPONSE_JSON));
            String exceptionLog = cursor.getString(cursor.getColumnIndex(COLUMN_EXCEPTION_LOG));
            String errorTime = cursor.getString(cursor.getColumnIndex(COLUMN_ERROR_TIME));

            error.setCode(code);
            error.setMessage(message);
            error.setHttpCode(httpCode);
            error.setRequestUrl(requestUrl);
            error.setRequestJson(requestJson);
            error.setResponseJson(responseJson);
            error.setExceptionLog(exceptionLog);
            error.setErrorTime(errorTime);
            // The row id is only logged; the ErrorBean never receives it.
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            Log.i(TAG,"packBean--id="+id);
        }catch (IllegalStateException ise){
            Log.e(TAG,"packBean E "+ise.getMessage());
        }

        return error;
    }

    /**
     * 将错误记录插入数据表
     * @param actionBean
     * @return success long>0
     */
    public long insert(ErrorBean actionBean){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = packValues(actionBean);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = db.insert(TABLE_ACTION_ERROR,null,values);
        Log.i(TAG,"insert-->id="+id);
        return id;
    }

    /**
     * 清空数据表
     * @return
     */
    public int deleteTable(){
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row; the table itself stays in place.
        int success = db.delete(TABLE_ACTION_ERROR,null,null);
        return success;
    }

    /**
     * Highest row id stored, or 0 for an empty table. An upload notes it before reading its rows.
     */
    public long lastId() {
        // ifnull turns the NULL max of an empty table into 0, and since ids start at 1,
        // deleteTable(0) then removes nothing.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "select ifnull(max(" + COLUMN_ID + "), 0) from " + TABLE_ACTION_ERROR, null);
    }

    /**
     * Removes the rows up to lastId; rows inserted after it stay.
     */
    public int deleteTable(long lastId) {
        // With ids 1 to 9 stored and lastId 7, rows 1 to 7 are deleted and rows 8 and 9 remain;
        // the return value is the number of rows deleted.
        return getWritableDatabase().delete(TABLE_ACTION_ERROR, COLUMN_ID + "<=?", new String[]{String.valueOf(lastId)});
    }

    /**
     * 根据传入的错误记录Bean封装成ContentValues
     * @param actionBean
     * @return
     */
    private ContentValues packValues(ErrorBean actionBean){
        // Keys match the columns packBean reads back; _id is left out so SQLite assigns it.
        ContentValues  values = new ContentValues();
        values.put(COLUMN_CODE,actionBean.getCode());
        values.put(COLUMN_MESSAGE,actionBean.getMessage());
        values.put(COLUMN_HTTP_CODE,actionBean.getHttpCode());
        values.put(COLUMN_REQUEST_URL,actionBean.getRequestUrl());
        values.put(COLUMN_REQUEST_JSON,actionBean.getRequestJson());
        values.put(COLUMN_RESPONSE_JSON,actionBean.getResponseJson());
        values.put(COLUMN_EXCEPTION_LOG,actionBean.getExceptionLog());
        values.put(COLUMN_ERROR_TIME,actionBean.getErrorTime());
        return values;
    }
}
