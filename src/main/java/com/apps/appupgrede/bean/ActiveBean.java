/*
 * Carries an activation request as open fields without logic: action and locale settings at the
 * top level, hardware identifiers in one nested DeviceBean, all null until set.
 */
package com.apps.appupgrede.bean;

/**
 * Device activation request to the user centre.
 */
public class ActiveBean {
    public String action;
    public String locale;
    public String timezone;
    public String region;
    public DeviceBean device;

    public static class DeviceBean {
        public String deviceid;
        public String devmodel;
        public String devserial;
        public String devmac;
        public String activeflag;
        public String sn;
    }
}
