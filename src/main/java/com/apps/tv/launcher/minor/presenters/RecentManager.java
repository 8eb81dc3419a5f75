/*
 * Keeps one eagerly created instance that wraps a RecentDbHelper for storing, reading and clearing
 * recent records. init must run first with a Context. Until then every call returns a neutral
 * value: 0 from insert, an empty list from queryRecords, false from DelectRecent.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.db.RecentDbHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentManager {
    private static final String TAG = "RecentManager";
    private static RecentManager mInstance = new RecentManager();

    private RecentDbHelper mDbHelper;

    private RecentManager() {

    }

    public static RecentManager getInstance() {
        return mInstance;
    }

    /**
     * Only the first Context is used to build the helper, and later init calls are ignored.
     */
    public void init(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new RecentDbHelper(context);
        }
    }

    public long insert(RecentBean bean) {
        if (mDbHelper != null) {
            return mDbHelper.insert(bean);
        }
        return 0;
    }

    public List<RecentBean> queryRecords() {
        List<RecentBean> list = new ArrayList<>();
        if (mDbHelper != null) {
            list = mDbHelper.queryList();
        }
        return list;
    }

    public boolean DelectRecent(){
        boolean result=false;
        if (mDbHelper!=null){
            int delectNum=mDbHelper.deleteTable();
            Log.i(TAG,"DelectRecent-->"+delectNum);
            // A delete count of 0 yields false, so clearing a table with no rows reports failure
            // even though nothing went wrong.
            if (delectNum!=0){
                result=true;
            }
        }
        return  result;
    }

}
