/*
 * Holds one error report as eight private String fields with getter and setter pairs and no
 * checks; unset fields stay null. errorTime comes from setErrorTime or insertErrorTime, and the
 * later call overwrites the earlier one.
 */
package com.apps.tv.launcher.minor.bean;

import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * One error report, stored in the error table and uploaded in batches. The getter names are
 * the upload's JSON keys.
 */
public class ErrorBean {
    private String code;
    private String message;
    /**
     * A String, so an HTTP status such as 404 is kept as the text "404".
     */
    private String httpCode;
    private String requestUrl;
    /**
     * Request and response bodies are kept whole as text, with no size limit in this class.
     */
    private String requestJson;
    private String responseJson;
    private String exceptionLog;
    private String errorTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public String getExceptionLog() {
        return exceptionLog;
    }

    public void setExceptionLog(String exceptionLog) {
        this.exceptionLog = exceptionLog;
    }

    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    /**
     * Stamps the current time as yyyy-MM-dd HH:mm:ss, like RecentBean.insertActionTime.
     */
    public void insertErrorTime() {
        // Uses the device's default time zone and a pattern without a zone, so the stored text
        // does not say which zone it was taken in.
        errorTime = DateFormat.format(RecentBean.DATE_TIME_FORMAT, Calendar.getInstance()).toString();
    }
}
