/*
 * Turns a package name, video id or URL into an intent and starts it; every starter but
 * startAllRecentsActivity goes through start, which turns a missing handler into a toast instead
 * of a crash.
 */
package com.apps.tv.launcher.minor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.mk.tv.smartlauncher.ui.AllAppsActivity;
import com.mk.tv.smartlauncher.ui.AllRecentActivity;
import com.mk.tv.smartlauncher.ui.PosterWebActivity;
import com.mk.tv.smartlauncher.ui.VideoDetailActivity;

/**
 * Starts the screens and apps the launcher's tiles lead to. Methods without a Context use the
 * application context and a new task.
 */
public class AppUtils {

    /**
     * A video id is appended as is, so the id abc gives the URI vnd.youtube:abc.
     */
    public static final String YOUTUBE_URI = "vnd.youtube:";
    /**
     * The video id is appended after the gti= parameter without encoding.
     */
    public static final String PRIME_VIDEO_URI = "https://app.primevideo.com/detail?gti=";

    /**
     * Prefers the package's TV (leanback) entry, then its ordinary launcher entry. A null, empty
     * or missing package only shows a toast.
     */
    public static void launchApp(String packageName) {
        Context context = AppContext.getAppContext();
        Intent intent = null;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            // The leanback intent is tried first, so a package with both entries opens its TV
            // activity.
            intent = pm.getLeanbackLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = pm.getLaunchIntentForPackage(packageName);
            }
        }
        if (intent == null) {
            // Concatenation prints a null name as "null", so launchApp(null) shows "App not
            // installed: null".
            ToastUtils.showToast("App not installed: " + packageName);
            return;
        }
        start(context, intent);
    }

    /**
     * Succeeds for any installed package, even one with no launcher entry, so true here does not
     * mean launchApp can open it.
     */
    public static boolean hasLocalApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startYouTuBe(Context context, String videoId) {
        // A null videoId becomes the text "null" in the URI rather than an error.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URI + videoId)));
    }

    public static void startPrimeVideo(Context context, String videoId) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(PRIME_VIDEO_URI + videoId)));
    }

    public static void startPosterWeb(Context context, String url) {
        start(context, new Intent(context, PosterWebActivity.class).putExtra("url", url));
    }

    public static void startAllAppsActivity(Context context, boolean isShowInputList) {
        start(context, new Intent(context, AllAppsActivity.class).putExtra("isShowInputList", isShowInputList));
    }

    /**
     * Started for result 19999 like the detail screen, so the home page reloads after a delete.
     */
    public static void startAllRecentsActivity(Context context, boolean isShowRecentList) {
        Intent intent = new Intent(context, AllRecentActivity.class).putExtra("mIsShowRecentList", isShowRecentList);
        // Bypasses start, so no new-task flag is added and an ActivityNotFoundException is not
        // caught here.
        VideoDetailActivity.getActivity(context).startActivityForResult(intent, 19999);
    }

    public static void startWifiActivity() {
        start(AppContext.getAppContext(), new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void startSettingsActivity() {
        start(AppContext.getAppContext(), new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Without an Activity context Android refuses startActivity unless FLAG_ACTIVITY_NEW_TASK is
     * set, hence the flag.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // getData() is null for component and settings intents, so their toast reads "No app
            // can open null".
            ToastUtils.showToast("No app can open " + intent.getData());
        }
    }
}
