package com.apps.appupgrede.bean;

/**
 * OTA service reply. With note "成功", a missing upgrade means the app is current.
 */
public class OtaResultBean {
    public String note;
    public UpgradeBean upgrade;

    public static class UpgradeBean {
        public String size;
        public String fileurl;
        public String md5;
    }
}
