package com.apps.tv.launcher.minor.bean;

/**
 * Reply to a record upload; code 1000 means the records were accepted.
 */
public class RecordUploadResultBean {
    private int code;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RecordUploadResultBean{code=" + code + '}';
    }
}
