/*
 * Carries one report as open fields without logic: the top level names the call and type,
 * ClientBean the device, and OperateBean the app, version and operation, with its result, error
 * code and error text.
 */
package com.apps.appupgrede.bean;

/**
 * Download or upgrade report to the OTA service.
 */
public class ReportBean {
    public String apiversion;
    public String callid;
    public String type;
    public ClientBean client;
    public OperateBean operate;

    public static class ClientBean {
        public String devmodel;
        public String dnum;
    }

    public static class OperateBean {
        public String appid;
        public String ver;
        public String operatetype;
        public String result;
        public String errorcode;
        public String errorinfo;
    }
}
