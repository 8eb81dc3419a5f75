/*
 * Carries an upgrade check as open fields without logic, nested two deep: AppBean names the app
 * and its version, ParameterBean holds call and locale settings and wraps a ClientBean describing
 * the device. Every field starts null.
 */
package com.apps.appupgrede.bean;

/**
 * Upgrade check request to the OTA service.
 */
public class CheckBean {
    public String apiversion;
    public String type;
    public AppBean app;
    public ParameterBean parameter;

    public static class AppBean {
        public String appid;
        public String ver;
        public String verid;
    }

    public static class ParameterBean {
        public String callid;
        public String language;
        public String timezone;
        public String region;
        public ClientBean client;

        public static class ClientBean {
            public String dnum;
            public String devmodel;
            public String projectid;
            public String systemver;
        }
    }
}
