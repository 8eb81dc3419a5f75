/*
 * Exposes one SQLite table through a content provider, addressed by an item URI for the whole
 * table or item/# for one row by _id. Each query, insert, update and delete matches the URI first,
 * then works on the table and calls notifyChange so observers learn of the change. query returns a
 * cursor registered on the request URI, and call offers one extra method that returns the row
 * count in a Bundle. The helper creates the table on first open and drops and recreates it on
 * upgrade, so stored rows do not survive a version bump.
 */
package com.apps.authota.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class TableProvider extends ContentProvider {

    private static final String TAG = "TableProvider";

    private static final String DB_NAME = "AuthOTA.db";
    /**
     * Raising this number makes the helper run onUpgrade on existing databases, which deletes
     * every row before the table is rebuilt from DB_CREATE.
     */
    private static final int DB_VERSION = 5;
    private static final String DB_TABLE = "AuthOTATable";
    /**
     * _id is an integer primary key, so SQLite assigns it when an insert leaves it out, and that
     * value is the id appended to the URI insert returns. A column added here must also be added
     * to TableMap before query can select it.
     */
    private static final String DB_CREATE =
    "create table " + DB_TABLE +
                "(_id integer primary key, " +
                "deviceid varchar(128), " +
                "dnum varchar(20), " +
                "devicemode varchar(32), " +
                "projectid varchar(32), " +
                "activekey varchar(64), " +
                "didtoken varchar(32), " +
                "token varchar(32), " +
                "huanid varchar(20)," +
                "TerminalactivatedTag varchar(10)," +
                "systemVersion varchar(64)," +
                "mac varchar(64)," +
                "activeFlag varchar(128)," +
                "pidforactive varchar(32)" +
    ");";

    private static final UriMatcher uriMatcher;

    static {
        // With NO_MATCH as the fallback, getType, query, insert, update and delete send any other
        // URI to their default branch, which throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(Table.AUTHORITY, "item", Table.ITEM);
        // The # wildcard matches only digits, so the second path segment read for ITEM_ID is
        // numeric.
        uriMatcher.addURI(Table.AUTHORITY, "item/#", Table.ITEM_ID);
    }

    /**
     * Each allowed column maps to itself, so a null projection in query selects all these columns
     * and a requested column missing from the map is rejected by the builder.
     */
    private static final HashMap<String, String> TableMap;
    static {
        TableMap = new HashMap<String, String>();
        TableMap.put("_id", "_id");
        TableMap.put("deviceid", "deviceid");
        TableMap.put("dnum", "dnum");
        TableMap.put("devicemode", "devicemode");
        TableMap.put("projectid", "projectid");
        TableMap.put("activekey", "activekey");
        TableMap.put("didtoken", "didtoken");
        TableMap.put("token", "token");
        TableMap.put("huanid", "huanid");
        TableMap.put("TerminalactivatedTag","TerminalactivatedTag");
        TableMap.put("systemVersion","systemVersion");
        TableMap.put("mac","mac");
        TableMap.put("activeFlag","activeFlag");
        TableMap.put("pidforactive","pidforactive");
    }

    /**
     * Both are set in onCreate and used by every data method.
     */
    private DBHelper dbHelper = null;
    private ContentResolver resolver = null;

    @Override
    public boolean onCreate() {

        Context context = getContext();
        resolver = context.getContentResolver();
        // The database file is not opened here; it is created or upgraded on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
        Log.d(TAG, "-=-=-> onCreate: Table provider create");
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case Table.ITEM:
                return Table.CONTENT_TYPE;
            case Table.ITEM_ID:
                return Table.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String orderBy;
        switch (uriMatcher.match(uri)) {
            case Table.ITEM:
                sqLiteQueryBuilder.setTables(DB_TABLE);
                sqLiteQueryBuilder.setProjectionMap(TableMap);
                break;
            case Table.ITEM_ID:
                // For item/5 the segments are item and 5, so the builder adds _id=5, which it ANDs
                // with any caller selection.
                String id = uri.getPathSegments().get(1);
                sqLiteQueryBuilder.setProjectionMap(TableMap);
                sqLiteQueryBuilder.setTables(DB_TABLE);
                sqLiteQueryBuilder.appendWhere("_id=" + id);
                break;
            default:
                throw new IllegalArgumentException("Error Uri" + uri);
        }

        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = Table.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        Cursor c = sqLiteQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, orderBy, null);
        // Cursors are registered with descendants, so notifyChange on item/7 from insert also
        // reaches a cursor opened on item.
        c.setNotificationUri(resolver, uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = null;
        switch (uriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Error Uri:" + uri);
            case Table.ITEM:
                db = dbHelper.getWritableDatabase();
                // Passing _id as the null column lets an empty ContentValues still insert a row;
                // insert returns -1 on failure, which is turned into an exception here.
                long id = db.insert(DB_TABLE, "_id", contentValues);
                if (id < 0) {
                    throw new SQLiteException("Unable to insert " + contentValues + "for" + uri);
                }
                Uri itemUri = ContentUris.withAppendedId(uri, id);
                resolver.notifyChange(itemUri, null);
                return itemUri;
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int ret = 0;
        switch (uriMatcher.match(uri)) {
            case Table.ITEM:
                ret = db.update(DB_TABLE, contentValues, selection, selectionArgs);
                break;
            case Table.ITEM_ID:
                String id = uri.getPathSegments().get(1);
                // For item/3 with selection name=? the clause becomes _id=3 and(name=?), so the id
                // limits the rows while selectionArgs still bind the caller's placeholders.
                ret = db.update(DB_TABLE, contentValues, "_id=" + id +
                        (!TextUtils.isEmpty(selection) ? " and(" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Error Uri:" + uri);
        }
        // Runs even when ret is 0, so observers are notified whether or not a row changed.
        resolver.notifyChange(uri, null);
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int ret = 0;
        switch (uriMatcher.match(uri)) {
            case Table.ITEM:
                ret = db.delete(DB_TABLE, selection, selectionArgs);
                break;
            case Table.ITEM_ID:
                String id = uri.getPathSegments().get(1);
                ret = db.delete(DB_TABLE, "_id=" + id +
                        (!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Error Uri:" + uri);
        }
        resolver.notifyChange(uri, null);
        return ret;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.equals(Table.METHOD_GET_COUNT)) {
            throw new IllegalArgumentException("Error method call:" + method);
        }
        return getItemCount();
    }

    private Bundle getItemCount() {
        // count(*) returns one row even for an empty table, giving 0 under Table.KEY_ITEM_COUNT.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select count(*) from " + DB_TABLE, null);
        int len = 0;
        if (c.moveToFirst()) {
            len = c.getInt(0);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(Table.KEY_ITEM_COUNT, len);
        c.close();
        return bundle;
    }

    private static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory,
                        int version) {
            super(context, name, cursorFactory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.d(TAG, "onCreate: create db, DB_VERSION = " + DB_VERSION);
            sqLiteDatabase.execSQL(DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Log.d(TAG, "onUpgrade: upgrade db, DB_VERSION =" + DB_VERSION);
            // oldVersion and newVersion are not checked, so every upgrade discards all rows.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(sqLiteDatabase);
        }
    }
}
