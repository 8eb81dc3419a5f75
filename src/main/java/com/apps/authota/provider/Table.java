/*
 * Names the columns, content URI, MIME types and sort order used with the content provider whose
 * authority is com.apps.authota.provider. TableAdapter builds its ContentValues and row URIs from
 * these names.
 */
package com.apps.authota.provider;

import android.net.Uri;

public class Table {

    /**
     * Row key column; DEFAULT_SORT_ORDER sorts on it in ascending order.
     */
    public static final String ID                  = "_id";
    public static final String DEVICEID            = "deviceid";
    public static final String DNUM                = "dnum";
    public static final String ACTIVEKEY           = "activekey";
    public static final String PROJECTID           = "projectid";
    public static final String DIDTOKEN            = "didtoken";
    public static final String TOKEN               = "token";
    public static final String HUANID              = "huanid";
    public static final String DEVICEMODE          = "devicemode";
    /**
     * This column name keeps its mixed case, unlike the lowercase names around it.
     */
    public static final String TERMINALACTIVATION_TAG = "TerminalactivatedTag";
    public static final String SYSTEMVERSION       = "systemVersion";
    public static final String MAC                 = "mac";
    public static final String ACTIVEFLAG          = "activeFlag";
    public static final String PIDFORACTIVE        = "pidforactive";

    //定义授权Authority（唯一的）名称
    public static final String AUTHORITY = "com.apps.authota.provider";

    //定义Uri
    public static final Uri CONTENT_URI  = Uri.parse("content://" + AUTHORITY + "/item");

    //Type
    public static final int ITEM               = 1;
    /**
     * ITEM and ITEM_ID tell a URI for the whole item collection apart from one for a single row;
     * CONTENT_TYPE and CONTENT_ITEM_TYPE are the matching MIME types.
     */
    public static final int ITEM_ID            = 2;
    public static final String CONTENT_TYPE    = "vnd.android.cursor.dir/vnd.apps.authota.provider";//多条记录集
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.apps.authota.provider";//单条记录

    //默认的显示顺序
    public static final String DEFAULT_SORT_ORDER = ID + " asc";

    /**
     * String names for a count request and for the key under which the count is stored.
     */
    public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
    public static final String METHOD_GET_COUNT = "METHOD_GET_ITEM_COUNT";

}
