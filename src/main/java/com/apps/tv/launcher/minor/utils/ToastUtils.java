/*
 * Shows a short toast of the given text using the context from AppContext.getAppContext().
 */
package com.apps.tv.launcher.minor.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void showToast(String msg) {
        Toast.makeText(AppContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
