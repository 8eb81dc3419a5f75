/*
 * String constants with no logic: intent action names, a system property key, board model strings
 * and preference-style keys. Other classes compare against or send these values.
 */
package com.apps.tv.launcher.minor.presenters;

public class ControlPlatformData {
    public static final String MyHomeReceiverAction = "com.apps.meeting.home";
    public static final String ACTION_LONG_PRESS_BACK = "android.intent.long.back.action";
    //激光事件按键抬起来的消息
    public final static String LASER_KEY_EVENT_UP = "LASER_KEY_EVENT_UP";
    public static final String ACTION_SHOW_MAIN_VIEW = "android.intent.meeting.menu.action";
    public static final String LASER_ENTER_LONG_ACTION = "android.intent.laser.scan.bluetooth.action";
    //激光事件  enter键长按进入的消息
    public final static String LASER_ENTER_LONG = "android.intent.laser.enter.long.action";
    public final static String LASER_ENTER = "android.intent.laser.enter.action";
    //板卡型号字段
    public static final String SYSTEM_PARAMS_KEY = "ro.product.board";
    public static final String KEY_LASER_SETTING = "KEY_BUSINESS_MODEL";

    /******************************* 型号 ******************************/
    public static final String TYPE_RT2851M = "Sniper";
    public static final String TYPE_MS848 = "sugarcane";
    public static final String TYPE_RT2841A = "rt2841a";
    public static final String TYPE_HV351 = "bigfish";
    public static final String TYPE_RT2851m = "rt2851m";
    public static final String TYPE_RT2851 = "rt51";
    public static final String TYPE_RT2841 = "rt41";

    /**
     * Despite its name, this is a key string, not a boolean flag.
     */
    public static final String isShowExitQuery = "showExitQuery";
    public static final String LONG_PRESS_KEY = "back_longPress";
    public static final String SCAN_DEVICE_NAME = "RC850";
}
