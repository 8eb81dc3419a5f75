/*
 * Holds one user action as eleven private String fields with getter and setter pairs and no
 * checks; a field never set stays null. The time can come from setActionTime or insertActionTime,
 * and whichever runs last wins, since both write the same field.
 */
package com.apps.tv.launcher.minor.bean;

import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * One user action, stored in the user action table and uploaded in batches. The getter names
 * are the upload's JSON keys.
 */
public class ActionBean {
    private String action;
    /**
     * Plain text, not a date type, so its format is whatever the setter or insertActionTime put
     * there; nothing here validates it.
     */
    private String actionTime;
    private String currentFocus;
    private String targetFocus;
    private String entityType;
    private String entityId;
    private String entityName;
    private String appStatus;
    /**
     * column and page are Strings too, so any numeric position is kept as text.
     */
    private String column;
    private String page;
    private String launcherEtag;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public String getCurrentFocus() {
        return currentFocus;
    }

    public void setCurrentFocus(String currentFocus) {
        this.currentFocus = currentFocus;
    }

    public String getTargetFocus() {
        return targetFocus;
    }

    public void setTargetFocus(String targetFocus) {
        this.targetFocus = targetFocus;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLauncherEtag() {
        return launcherEtag;
    }

    public void setLauncherEtag(String launcherEtag) {
        this.launcherEtag = launcherEtag;
    }

    /**
     * Stamps the current time as yyyy-MM-dd HH:mm:ss, like RecentBean.insertActionTime.
     */
    public void insertActionTime() {
        // Calendar.getInstance gives the current moment in the device's default time zone, and the
        // pattern carries no zone, so stamps taken on devices in different zones cannot be ordered
        // by their text alone.
        actionTime = DateFormat.format(RecentBean.DATE_TIME_FORMAT, Calendar.getInstance()).toString();
    }
}
