package com.apps.tv.launcher.minor;

import android.app.Application;

import com.apps.tv.launcher.minor.utils.AppContext;

/**
 * Application of the launcher. It sets up AppContext before any activity runs, because the
 * providers, RowInfo sizes and ToastUtils all read it.
 */
public class LauncherApp extends Application {

    /**
     * Set by a screen started with request code 19999 when the home page has to rebuild its pages
     * from the cache on return (a favourite toggled, a list deleted).
     */
    public static boolean isPlay = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
