/*
 * A singleton wrapper around FavoriteDbHelper for storing, listing and deleting favourites. init()
 * must supply a context first; until then insert returns 0, queryRecords an empty list and both
 * deletes false.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.Context;
import android.util.Log;

import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.db.FavoriteDbHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManager {
    /**
     * The tag is "FavoriteDbHelper", so this class's log lines appear under the helper's name.
     */
    private static final String TAG = "FavoriteDbHelper";
    private FavoriteDbHelper mDbHelper;
    private static FavoriteManager mInstance = new FavoriteManager();

    public static FavoriteManager getInstance() {
        return mInstance;
    }

    private FavoriteManager() {
    }

    public void init(Context context) {
        // Repeated init calls keep the first helper.
        if (mDbHelper == null) {
            mDbHelper = new FavoriteDbHelper(context);
        }
    }

    public long insert(FavoriteBean bean) {
        long ret = 0;
        if (mDbHelper != null) {
            ret = mDbHelper.insert(bean);
        }
        return ret;
    }


    public List<FavoriteBean> queryRecords() {
        List<FavoriteBean> list = new ArrayList<>();
        if (mDbHelper != null) {
            list = mDbHelper.queryList();

        }

        return list;
    }


    /**
     * True only when the helper reports at least one deleted row, so clearing an empty table gives
     * false.
     */
    public boolean DelectFavorite() {
        boolean ret = false;
        if (null != mDbHelper) {
            int count = mDbHelper.deleteTable();
            Log.i(TAG, "DelectFavorite-->" + count);
            if (count != 0) {
                ret = true;
            }
        }

        return ret;

    }

    /**
     * Same rule as the full delete: true only if at least one row matched the id.
     */
    public boolean delectByID(String ID) {
        boolean ret = false;
        if (null != mDbHelper) {
            int count = mDbHelper.deleteByID(ID);
            Log.i(TAG, "DelectFavorite-->" + count);
            if (count != 0) {
                ret = true;
            }
        }

        return ret;

    }

}
