/*
 * Keeps a local SQLite log of user actions, one row per ActionBean, in a table that is created on
 * first open and emptied when an older database is upgraded to DB_VERSION. insert and update turn
 * a bean into a row through packValues, and the three queries turn rows back into beans through
 * packBean, so the two mappings must name the same columns. Each public method opens the database
 * itself through the helper, so a caller only has to construct it. lastId and deleteTable(long)
 * work as a pair, bounding a removal by row id.
 */
package com.apps.tv.launcher.minor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.ActionBean;

import java.util.ArrayList;
import java.util.List;

public class UserActionDbHelper extends SQLiteOpenHelper {
    private final String TAG = "UserActionDbHelper";

    public static final String TABLE_ACTION_RECORD = "user_action_record";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ACTION = "action_";
    public static final String COLUMN_ACTION_TIME = "action_time";
    public static final String COLUMN_ACTION_VIEW = "action_view";
    public static final String COLUMN_ACTION_PENDING = "action_pending";
    public static final String COLUMN_ENTITY_TYPE ="entity_type";
    public static final String COLUMN_ENTITY_ID ="entity_id";
    public static final String COLUMN_ENTITY_NAME ="entity_name";
    /**
     * Some columns map to bean fields with other names: action_view holds currentFocus,
     * action_pending holds targetFocus, entity_status holds appStatus, row_ holds column and etag
     * holds launcherEtag.
     */
    public static final String COLUMN_ENTITY_STATUS ="entity_status";
    public static final String COLUMN_ROW ="row_";
    public static final String COLUMN_PAGE ="page";
    public static final String COLUMN_ETAG ="etag";

    public static final String DB_NAME = "user_action_db";
    /**
     * Raising this sends existing databases through onUpgrade, which empties the table; onCreate,
     * and so the column list, runs only for a new database.
     */
    public static final int DB_VERSION = 2;

    /**
     * Uses the fixed database name at DB_VERSION with the default cursor factory; the file is
     * created or upgraded only when a method first calls getReadableDatabase or
     * getWritableDatabase.
     */
    public UserActionDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);

    }

    public UserActionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate-->");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The check compares against DB_VERSION, so a helper built with another version through
        // the four-argument constructor upgrades without clearing rows. Only rows are deleted; the
        // columns stay as they were.
        if (newVersion == DB_VERSION) {
            // Use the database being upgraded; getWritableDatabase() here would be a recursive open
            db.delete(TABLE_ACTION_RECORD, null, null);
        }
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        // The format has thirteen %s slots: the table name, then _id, then the eleven TEXT columns
        // in the order below. String.format fills them from the argument list in the same order,
        // so a new column needs a slot and an argument at matching positions.
        String createTableFmt = "create table %s(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                /*action: a unique string marking this action, such as action_click*/
                "%s TEXT," +
                /*action_time*/
                "%s TEXT," +
                /*view id of current focus view*/
                "%s TEXT," +
                /*view id of target focus view*/
                "%s TEXT," +
                /*entity_type*/
                "%s TEXT," +
                /*entity_id*/
                "%s TEXT," +
                /*entity_name*/
                "%s TEXT," +
                /*entity_status*/
                "%s TEXT," +
                /*row*/
                "%s TEXT," +
                /*page*/
                "%s TEXT," +
                /*etag*/
                "%s TEXT" +
                ")";
        String sql = String.format(createTableFmt, TABLE_ACTION_RECORD, COLUMN_ID, COLUMN_ACTION, COLUMN_ACTION_TIME,
                COLUMN_ACTION_VIEW, COLUMN_ACTION_PENDING, COLUMN_ENTITY_TYPE, COLUMN_ENTITY_ID, COLUMN_ENTITY_NAME,
                COLUMN_ENTITY_STATUS, COLUMN_ROW, COLUMN_PAGE, COLUMN_ETAG);
        sqLiteDatabase.execSQL(sql);
        Log.i(TAG,"createTable-->");
    }

    /**
     * Returns the first action_click row as a bean, or a new empty ActionBean when no row matches;
     * without ORDER BY, SQLite decides which matching row comes first.
     */
    public ActionBean query() {
        ActionBean actionBean = new ActionBean();
        SQLiteDatabase db = getReadableDatabase();
        String selection = COLUMN_ACTION + "=?";
        String[] selectionArgs = new String[]{"action_click"};
        String orderBy = null;
        String groupBy = null;
        String having = null;
        // SQLite's "offset, count" form: skip 0 rows and return at most 500.
        String limit = "0, 500";
        String[] columns = null;
        Cursor cursor = db.query(TABLE_ACTION_RECORD, columns, selection, selectionArgs, orderBy, groupBy, having, limit);

        if (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            actionBean = packBean(cursor);
        }
        cursor.close();
        return actionBean;
    }

    /**
     * Same filter and 500-row cap as query, but packs every matching row in cursor order; the list
     * is empty when nothing matches.
     */
    public List<ActionBean > queryActonClickList() {
        List<ActionBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String selection = COLUMN_ACTION + "=?";
        String[] selectionArgs = new String[]{"action_click"};
        String orderBy = null;
        String groupBy = null;
        String having = null;
        String limit = "0, 500";
        String[] columns = null;
        Cursor cursor = db.query(TABLE_ACTION_RECORD, columns, selection, selectionArgs, orderBy, groupBy, having, limit);

        while (cursor.moveToNext()) {
            list.add(packBean(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Every row in the table, with no filter, order or limit, so the list grows with the table.
     */
    public List<ActionBean> queryList() {
        List<ActionBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        String orderBy = null;
        String groupBy = null;
        String having = null;
        String limit = null;
        String[] columns = null;
        Cursor cursor = db.query(TABLE_ACTION_RECORD, columns, selection, selectionArgs, orderBy, groupBy, having, limit);

        while (cursor.moveToNext()) {
            list.add(packBean(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * count(*) always yields exactly one row, so moveToNext lands on it and getInt(0) reads the
     * count, which is 0 for an empty table.
     */
    public int size() {
        int size;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select count(*) from " + TABLE_ACTION_RECORD;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        size = cursor.getInt(0);
        cursor.close();
        return size;
    }

    /**
     * Reads the cursor's current row by column name, so the caller must already have moved the
     * cursor onto a row. All eleven reads run before any setter, so if a read throws
     * IllegalStateException the error is logged and the bean comes back with no field set.
     */
    private ActionBean packBean(Cursor cursor) {
        ActionBean actionBean = new ActionBean();
        try {
            String action = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION));
            String actionTime = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_TIME));
            String currentFocus = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_VIEW));
            String targetFocus = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_PENDING));
            String entity_type = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITY_TYPE));
            String entity_id = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITY_ID));
            String entity_name = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITY_NAME));
            String entity_status = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITY_STATUS));
            String row = cursor.getString(cursor.getColumnIndex(COLUMN_ROW));
            String page = cursor.getString(cursor.getColumnIndex(COLUMN_PAGE));
            String etag = cursor.getString(cursor.getColumnIndex(COLUMN_ETAG));

            actionBean.setAction(action);
            actionBean.setActionTime(actionTime);
            actionBean.setCurrentFocus(currentFocus);
            actionBean.setTargetFocus(targetFocus);
            actionBean.setEntityType(entity_type);
            actionBean.setEntityId(entity_id);
            actionBean.setEntityName(entity_name);
            actionBean.setAppStatus(entity_status);
            actionBean.setColumn(row);
            actionBean.setPage(page);
            actionBean.setLauncherEtag(etag);

            // The id is read only for the log; the bean never receives it.
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            Log.i(TAG, "packBean--id=" + id);
        } catch (IllegalStateException e) {
            Log.e(TAG, "packBean E " + e.getMessage());
        }
        return actionBean;
    }

    /**
     * Returns the new row's _id, or -1 when SQLiteDatabase.insert reports an error, which it logs
     * rather than throws.
     */
    public long insert(ActionBean actionBean) {
        long id;
        SQLiteDatabase db = getWritableDatabase();
        String table = TABLE_ACTION_RECORD;
        String nullColumnHack = null;
        ContentValues values = packValues(actionBean);
        id = db.insert(table, nullColumnHack, values);
        Log.i(TAG, "insert-->id=" + id);

        return id;
    }

    public void update(ActionBean actionBean) {
        SQLiteDatabase db = getWritableDatabase();
        String table = TABLE_ACTION_RECORD;
        ContentValues values = packValues(actionBean);
        // Rows are matched on action, current-focus view, entity type and entity id, and every
        // match gets all eleven columns overwritten from the bean. A row with NULL in any of these
        // four columns never matches, because NULL = ? is never true in SQL, and the count of
        // updated rows is discarded.
        String where = COLUMN_ACTION + "=? and " + COLUMN_ACTION_VIEW + "=? and " + COLUMN_ENTITY_TYPE + "=? and "
                + COLUMN_ENTITY_ID + "=?";
        String [] whereArgs = new String[]{
                actionBean.getAction(),
                actionBean.getCurrentFocus(),
                actionBean.getEntityType(),
                actionBean.getEntityId()
        };
        db.update(table, values, where, whereArgs);
    }

    /**
     * Only the action string is matched, so every row that shares it is removed: a bean whose
     * action is action_click deletes all click rows, whatever its other fields hold.
     */
    public void delete(ActionBean actionBean) {
        SQLiteDatabase db = getWritableDatabase();
        String table = TABLE_ACTION_RECORD;
        String whereClause = COLUMN_ACTION + "=?";
        String[] whereArgs = new String[]{
                actionBean.getAction()
        };
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * Removes every row but keeps the table; SQLite's AUTOINCREMENT counter is not reset, so later
     * ids continue above the old ones.
     */
    public int deleteTable() {
        SQLiteDatabase db = getWritableDatabase();
        String table = TABLE_ACTION_RECORD;
        String whereClause = null;
        String[] whereArgs = null;
        int rows = db.delete(table, whereClause, whereArgs);
        return rows;
    }

    /**
     * Highest row id stored, or 0 for an empty table. An upload notes it before reading its rows.
     */
    public long lastId() {
        // _id is AUTOINCREMENT, so ids are never reused or lowered, and any row inserted after
        // this call gets an id above the returned value.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "select ifnull(max(" + COLUMN_ID + "), 0) from " + TABLE_ACTION_RECORD, null);
    }

    /**
     * Removes the rows up to lastId; rows inserted after it stay.
     */
    public int deleteTable(long lastId) {
        // The bound string is compared as a number because _id has INTEGER affinity. Example: with
        // rows 1 to 45 and lastId 40, rows 1 to 40 are deleted and 40 is returned; lastId 0
        // deletes nothing.
        return getWritableDatabase().delete(TABLE_ACTION_RECORD, COLUMN_ID + "<=?", new String[]{String.valueOf(lastId)});
    }

    /**
     * _id is left out, so insert lets SQLite assign it and update keeps each row's id; a null
     * getter is stored as SQL NULL.
     */
    private ContentValues packValues(ActionBean actionBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ACTION, actionBean.getAction());
        contentValues.put(COLUMN_ACTION_TIME, actionBean.getActionTime());
        contentValues.put(COLUMN_ACTION_VIEW, actionBean.getCurrentFocus());
        contentValues.put(COLUMN_ACTION_PENDING, actionBean.getTargetFocus());
        contentValues.put(COLUMN_ENTITY_TYPE, actionBean.getEntityType());
        contentValues.put(COLUMN_ENTITY_ID, actionBean.getEntityId());
        contentValues.put(COLUMN_ENTITY_NAME, actionBean.getEntityName());
        contentValues.put(COLUMN_ENTITY_STATUS, actionBean.getAppStatus());
        contentValues.put(COLUMN_ROW, actionBean.getColumn());
        contentValues.put(COLUMN_PAGE, actionBean.getPage());
        contentValues.put(COLUMN_ETAG, actionBean.getLauncherEtag());

        return contentValues;
    }
}
