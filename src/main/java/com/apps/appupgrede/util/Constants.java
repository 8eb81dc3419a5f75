/*
 * Holds the constants shared by the upgrade code. It defines download and upgrade phase labels,
 * start, success and failure state labels, and integer error codes. Two lookup maps turn an error
 * code into a string code and a readable message, and the nested SP class holds shared-preference
 * key names.
 */
package com.apps.appupgrede.util;

import java.util.HashMap;

public class Constants {

    public static final boolean ISTEST  = false;

    public static final String DOWNLOAD = "download";
    public static final String UPGRADE  = "upgrade";

    public static final String START    = "start";
    public static final String SUCCESS  = "success";
    public static final String FAILURE  = "failure";

    /**
     * Error codes run from 0 to 8 with no gaps, and each one is a key in both ERROR_CODE and
     * ERROR_INFO, so a new code needs an entry in both maps or its lookup returns null.
     */
    public static final int ERR_SUCCESS            = 0;
    public static final int ERR_NOT_FOUND          = 1;
    public static final int ERR_MD5                = 2;
    public static final int ERR_DOWNLOAD_ERROR     = 3;
    public static final int ERR_TYPE_NOT_MATCH     = 4;
    public static final int ERR_INSTALL_FAIL       = 5;
    public static final int ERR_CANCEL_UPGREDE     = 6;
    public static final int ERR_UNKNOWN            = 7;
    public static final int ERR_CANCEL_DOWNLOAD    = 8;

    /**
     * Filled once by the instance initializer of an anonymous HashMap subclass when the class
     * loads; final fixes only the reference, so the map's entries can still change.
     */
    public static final HashMap<Integer, String> ERROR_CODE = new HashMap<Integer, String>(){
        {
            put(ERR_SUCCESS,          "312000");
            put(ERR_NOT_FOUND,        "312001");
            put(ERR_MD5,              "312002");
            put(ERR_DOWNLOAD_ERROR,   "312003");
            put(ERR_TYPE_NOT_MATCH,   "312004");
            put(ERR_INSTALL_FAIL,     "312005");
            put(ERR_CANCEL_UPGREDE,   "312006");
            put(ERR_UNKNOWN,          "312007");
            put(ERR_CANCEL_DOWNLOAD,  "312008");
        }
    };

    /**
     * Uses the same keys as ERROR_CODE and maps each one to a readable message; ERR_UNKNOWN maps
     * to the word unknown.
     */
    public static final HashMap<Integer, String> ERROR_INFO = new HashMap<Integer, String>(){
        {
            put(ERR_SUCCESS,          "成功");
            put(ERR_NOT_FOUND,        "网络文件找不到");
            put(ERR_MD5,              "md5异常");
            put(ERR_DOWNLOAD_ERROR,   "文件下载出错");
            put(ERR_TYPE_NOT_MATCH,   "文件类型不匹配:apk");
            put(ERR_INSTALL_FAIL,     "安装失败");
            put(ERR_CANCEL_UPGREDE,   "用户取消升级");
            put(ERR_UNKNOWN,          "unknown");
            put(ERR_CANCEL_DOWNLOAD,  "用户取消下载");

        }
    };

    /**
     * Holds string keys for SharedPreferences entries; as a non-static inner class it may still
     * declare these static fields because they are compile-time constants.
     */
    public class SP{

        public static final String AUTH_TAG = "auth";

        // auth code activation related code
        public static final String D_NUMBER = "d_number";
        public static final String ACTIVE_KEY = "active_key";
        public static final String DID_TOKEN = "did_token";
        public static final String IS_ACTIVATION = "is_activation";
    }

}
