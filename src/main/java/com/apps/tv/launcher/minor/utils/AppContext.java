package com.apps.tv.launcher.minor.utils;

import android.content.Context;

/**
 * The application context for code that is handed none. LauncherApp.onCreate sets it.
 */
public class AppContext {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }
}
