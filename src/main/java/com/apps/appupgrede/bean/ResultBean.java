/*
 * Holds a reply as open fields: the error status, plus the device number and activation key the
 * service returns.
 */
package com.apps.appupgrede.bean;

/**
 * User centre reply; error.code "0" means success.
 */
public class ResultBean {
    public ErrorBean error;
    public DeviceBean device;

    public static class ErrorBean {
        public String code;
    }

    public static class DeviceBean {
        public String dnum;
        public String activekey;
    }
}
