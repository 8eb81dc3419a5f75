package com.apps.appupgrede.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Device and app facts sent to the user centre and the OTA service.
 */
public class SysUtil {

    /**
     * The second dash-separated field: "X-HK-51M" gives "HK"; "" when there is none.
     */
    public static String getClientTypeZone(String clientType) {
        if (TextUtils.isEmpty(clientType)) {
            return "";
        }
        String[] fields = clientType.split("-");
        return fields.length > 1 ? fields[1] : "";
    }

    /**
     * The UI language, e.g. "en".
     */
    public static String getOSD(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The time zone id, e.g. "Asia/Hong_Kong".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getAndroidVersion() {
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
