/*
 * Launches the live TV app on an HDMI passthrough input. startHDMI maps an index of 0, 1 or 2 to
 * one of two sets of input IDs and builds a passthrough channel URI with TvContract. It hands that
 * URI to startTvWithChannel, which picks the target activity with the same isNewPlatform() check
 * and starts it with a VIEW intent. isNewPlatform reads the board system property on first use and
 * caches it in platKind, so both choices follow one board value. startTvInput sends any input ID
 * through the same launch path.
 */
package com.apps.tv.launcher.minor.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TvInputUtil {

    /**
     * Input IDs used when isNewPlatform() is false; startHDMI index 0, 1 and 2 map to these three
     * in order.
     */
    public static final String SOURCE_HDMI1 = "com.realtek.tv.passthrough/.hdmiinput.HDMITvInputService/HW151519232";
    public static final String SOURCE_HDMI2 = "com.realtek.tv.passthrough/.hdmiinput.HDMITvInputService/HW151519488";
    public static final String SOURCE_HDMI3 = "com.realtek.tv.passthrough/.hdmiinput.HDMITvInputService/HW151519744";

    /**
     * Input IDs used when isNewPlatform() is true; they differ from the set above only in the
     * package part before the first slash, and index 0, 1 and 2 map to them in the same order.
     */
    public static final String SOURCE_HDMI1_ = "com.apps.passthrough/.hdmiinput.HDMITvInputService/HW151519232";
    public static final String SOURCE_HDMI2_ = "com.apps.passthrough/.hdmiinput.HDMITvInputService/HW151519488";
    public static final String SOURCE_HDMI3_ = "com.apps.passthrough/.hdmiinput.HDMITvInputService/HW151519744";

    private static final String TAG = "TvInputUtil";

    /**
     * Cached board property; empty means not read yet, so a property that reads as empty is
     * fetched again on every isNewPlatform() call.
     */
    private static String platKind = "";

    private static void initPlatKind() {
        platKind = getSystemPropertiesValues("ro.product.board");
        // Trimmed so stray whitespace around the property value does not defeat the exact equals
        // checks in isNewPlatform.
        platKind = platKind.trim();
        Log.i(TAG, "initPlatKind-->platKind=" + platKind);
    }

    /**
     * Reads a system property through reflection because android.os.SystemProperties is not in the
     * public SDK; any reflection failure prints the stack trace and yields an empty string, which
     * isNewPlatform treats as the old platform.
     */
    private static String getSystemPropertiesValues(String key) {
        try {
            String value = "";
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            value = (String) method.invoke(null, key);
            return value;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only for the two board values in the first check; the rt41 and rt51 branches, any other
     * value and an empty value all give false.
     */
    public static boolean isNewPlatform() {
        if (TextUtils.isEmpty(platKind)) initPlatKind();

        if (platKind.equals("rt2841a") || platKind.equals("rt2851m")) {
            return true;
        } else if (platKind.equals("rt41")) {
            return false;
        } else if (platKind.equals("rt51")) {
            return false;
        }

        return false;
    }

    //开启三路HDMI
    public static void startHDMI(int i, Context context) {
        Uri uri = null;
        // An index other than 0, 1 or 2 leaves uri null, and nothing is launched.
        if (i == 0) {
            if (isNewPlatform()) {
                uri = TvContract.buildChannelUriForPassthroughInput(SOURCE_HDMI1_);
            } else {
                uri = TvContract.buildChannelUriForPassthroughInput(SOURCE_HDMI1);
            }
        } else if (i == 1) {
            if (isNewPlatform()) {
                uri = TvContract.buildChannelUriForPassthroughInput(SOURCE_HDMI2_);
            } else {
                uri = TvContract.buildChannelUriForPassthroughInput(SOURCE_HDMI2);
            }
        } else if (i == 2) {
            if (isNewPlatform()) {
                uri = TvContract.buildChannelUriForPassthroughInput(SOURCE_HDMI3_);
            } else {
                uri = TvContract.buildChannelUriForPassthroughInput(SOURCE_HDMI3);
            }
        }
        if (uri != null) {
            startTvWithChannel(uri, context);
        }
    }

    /**
     * 跳转直播
     *
     * @param uri
     */
    public static void startTvWithChannel(Uri uri, Context context) {
        ComponentName componentName;
        // Uses the same check that chose the input IDs in startHDMI, so new-platform IDs go to the
        // first activity and old-platform IDs to the second.
        if (isNewPlatform()) {
            componentName = new ComponentName("com.apps.livetv", "com.apps.livetv.MainActivity");
        } else {
            componentName = new ComponentName("com.android.tv", "com.android.tv.MainActivity");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setComponent(componentName);
        // NEW_TASK is needed because the context may not be an Activity; starting an activity from
        // an application or service context without it fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing target activity or any other launch error is only logged; callers get no
        // result either way.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startTvWithChannel-->" + e.getMessage());
        }
    }

    /**
     * 通过inputid开启某信源
     *
     * @param context
     * @param inputId
     */
    public static void startTvInput(Context context, String inputId) {
        // Guards building the URI from an arbitrary inputId; launch errors are already caught
        // inside startTvWithChannel.
        try {
            startTvWithChannel(TvContract.buildChannelUriForPassthroughInput(inputId), context);
        } catch (Exception e) {
            Log.i(TAG, "startTvInput exception " + e.getMessage());
        }
    }
}
