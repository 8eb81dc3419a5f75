/*
 * Carries a login request as open fields without logic: DeviceBean holds the device's key, number
 * and token, and ParamBean its software and hardware versions. activekey and dnum match the names
 * that ResultBean.DeviceBean returns.
 */
package com.apps.appupgrede.bean;

/**
 * Device login request to the user centre.
 */
public class LoginBean {
    public String action;
    public DeviceBean device;
    public ParamBean param;

    public static class DeviceBean {
        public String activekey;
        public String dnum;
        public String didtoken;
    }

    public static class ParamBean {
        public String javainfo;
        public String kernelversion;
        public String webinfo;
        public String osversion;
        public String flashinfo;
        public String ostype;
    }
}
