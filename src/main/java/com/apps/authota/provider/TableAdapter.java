/*
 * Writes device activation and login data into the provider table through ContentResolver, using
 * column names from Table and values from a TableData. The insert methods add a row and return its
 * id parsed from the URI the provider hands back. Each update method targets the fixed row id 1
 * and returns false when no row changed. Calls made before activation store project id, device
 * mode and system version. Calls made after activation add MAC, flag, ids, key and token, and
 * updateTableDataAfterActive also copies the device id into a system property.
 */
package com.apps.authota.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

public class TableAdapter {

    private static final String TAG = "TableAdapter";

    //内容解析者
    private ContentResolver resolver ;

    public TableAdapter(Context context){
        resolver = context.getContentResolver();
    }

    public long insertTableDataAfterActive(TableData data){
        Log.i(TAG,"insertTableDataAfterActive()--------------------------->called");
        ContentValues values = new ContentValues();
        values.put(Table.MAC, data.getMac());
        values.put(Table.ACTIVEFLAG, data.getActiveFlag());
        values.put(Table.DEVICEID, data.getDeviceid());
        // The project id goes into the pidforactive column rather than projectid, so it leaves the
        // value stored before activation untouched.
        values.put(Table.PIDFORACTIVE, data.getProjectid());
        values.put(Table.DNUM, data.getDnum());
        values.put(Table.ACTIVEKEY, data.getActivekey());
        values.put(Table.DIDTOKEN, data.getDidtoken());

        Log.d(TAG,"mac------------------>" + data.getMac());
        Log.d(TAG,"activeFlag------------------>" + data.getActiveFlag());
        Log.d(TAG,"deviceid------------------>" + data.getDeviceid());
        Log.d(TAG,"projectid------------------>" + data.getProjectid());
        Log.d(TAG,"dnum------------------>" + data.getDnum());
        // Key and token values are logged only as null or a placeholder, never in clear text.
        Log.d(TAG,"Activekey------------------>" + (data.getActivekey() == null ? "null" : "<hidden>"));
        Log.d(TAG,"Didtoken------------------>" + (data.getDidtoken() == null ? "null" : "<hidden>"));

        Uri uri = resolver.insert(Table.CONTENT_URI, values);
        long result = ContentUris.parseId(uri);
        if (result > 0) {
            Log.d(TAG,"insertTableDataAfterActive: insert successfully!!!");
        } else {
            Log.d(TAG,"insertTableDataAfterActive: insert Fail !!!");
        }
        // Segment 0 is item and segment 1 is the row id, so the id is read again from the URI and
        // returned; the log branch above does not affect the result.
        String id = uri.getPathSegments().get(1);
        return Integer.valueOf(id).longValue();
    }

    public boolean updateTableDataAfterActive(TableData data){
        Log.i(TAG,"updateTableDataAfterActive()--------------------------->called");
        // Targets row 1, like the other update methods here, so the table is treated as holding
        // one device record.
        Uri singleUri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);

        ContentValues values = new ContentValues();
        values.put(Table.MAC, data.getMac());
        values.put(Table.ACTIVEFLAG, data.getActiveFlag());
        values.put(Table.DEVICEID, data.getDeviceid());
        values.put(Table.PIDFORACTIVE, data.getProjectid());
        values.put(Table.DNUM, data.getDnum());
        values.put(Table.ACTIVEKEY, data.getActivekey());
        values.put(Table.DIDTOKEN, data.getDidtoken());
        int n = resolver.update(singleUri, values, null, null);
        // SystemProperties is a platform API outside the public SDK; a persist. property is kept
        // across reboots. The property is set even when the update above changed no row.
        SystemProperties.set("persist.sys.user.id", data.getDeviceid());
        Log.d(TAG, "updateTableDataAfterActive: persist.sys.user.id vlaue = " + SystemProperties.get("persist.sys.user.id", "unKnown"));
        return n > 0;
    }

    public boolean clearUserIdFromDb() {
        Log.i(TAG,"clearUserIdFromDb()--------------------------->called, clear userId.");
        Uri singleUri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);

        ContentValues values = new ContentValues();
        // Clears only the dnum column by writing an empty string, and leaves the row itself in
        // place.
        values.put(Table.DNUM, "");
        int n = resolver.update(singleUri, values, null, null);
        return n > 0;
    }

    public long insertTableDataBeforeActive(TableData data){
        Log.i(TAG,"insertTableDataBeforeActive()--------------------------->called, insert pid.");
        ContentValues values = new ContentValues();
        values.put(Table.PROJECTID, data.getProjectid());
        values.put(Table.DEVICEMODE, data.getDeviemode());
        values.put(Table.SYSTEMVERSION, data.getSystemVersion());
        // Stores only project id, device mode and system version; parseId and the id returned
        // follow the same steps as insertTableDataAfterActive.
        Uri uri = resolver.insert(Table.CONTENT_URI, values);
        long result = ContentUris.parseId(uri);
        if (result > 0) {
            Log.d(TAG,"insertTableDataBeforeActive: insert successfully!!!");
        } else {
            Log.d(TAG,"insertTableDataBeforeActive: insert Fail !!!");
        }
        String id = uri.getPathSegments().get(1);
        return Integer.valueOf(id).longValue();
    }

    public boolean updateTableDataBeforeActive(TableData data){
        Log.i(TAG,"updateTableDataBeforeActive()--------------------------->called.");
        Uri singleUri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);

        ContentValues values = new ContentValues();
        values.put(Table.PROJECTID, data.getProjectid());
        values.put(Table.DEVICEMODE, data.getDeviemode());
        values.put(Table.SYSTEMVERSION, data.getSystemVersion());
        int n = resolver.update(singleUri, values, null, null);
        return n > 0;
    }

    /**
     * Updates only activekey and didtoken on row 1 and leaves the other columns as they are.
     */
    public boolean loginStore(TableData data){
        Log.i(TAG,"loginStore()--------------------------->called");
        Uri singleUri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);

        ContentValues values = new ContentValues();

        values.put(Table.ACTIVEKEY, data.getActivekey());
        values.put(Table.DIDTOKEN, data.getDidtoken());

        Log.d(TAG,"Activekey------------------>" + (data.getActivekey() == null ? "null" : "<hidden>"));
        Log.d(TAG,"Didtoken------------------>" + (data.getDidtoken() == null ? "null" : "<hidden>"));

        int n = resolver.update(singleUri, values, null, null);
        return n > 0;
    }

    /**
     * Writes token and huanid to row 1; the token is masked in the log, while huanid is logged as
     * it is.
     */
    public boolean updateTableData2(TableData data){
        Log.i(TAG,"updateTableData2()--------------------------->called");
        Uri singleUri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);

        ContentValues values = new ContentValues();
        values.put(Table.TOKEN, data.getToken());
        values.put(Table.HUANID, data.getHuanid());

        Log.d(TAG,"Token------------------>" + (data.getToken() == null ? "null" : "<hidden>"));
        Log.d(TAG,"Huanid------------------>" + data.getHuanid());

        int n = resolver.update(singleUri, values, null, null);
        return n > 0;
    }

}
