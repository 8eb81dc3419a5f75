/*
 * Converts sizes to pixels from display metrics or dimension resources; getPixel reads the
 * application context rather than one passed in.
 */
package com.apps.tv.launcher.minor.utils;

import android.content.Context;

/**
 * Pixel sizes from the display metrics and from dimension resources.
 */
public class DimensUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPixel(int dimenResId) {
        return AppContext.getAppContext().getResources().getDimensionPixelSize(dimenResId);
    }

    public static int dpiToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
