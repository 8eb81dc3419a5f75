/*
 * Serializable entry for a recent video, storing its id, image URL, source, title and action time.
 * All fields are strings that start empty. The action time can be set as raw text, from a Calendar
 * using DATE_TIME_FORMAT, or from the current moment through insertActionTime.
 */
package com.apps.tv.launcher.minor.bean;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

public class RecentBean implements Serializable{

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String videoID = "";
    private String imageURL = "";
    private String videoSource = "";
    private String videoTitle = "";
    private String actionTime = "";

    public String getVideoID() {
        return videoID;
    }

    public String getActionTime() {
        return actionTime;
    }

    /**
     * Stored exactly as given, with no format check, so this text need not match DATE_TIME_FORMAT.
     */
    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setActionTime(Calendar c) {
        // HH gives a 24-hour clock, so 3 pm is written as 15.
        this.actionTime = DateFormat.format(DATE_TIME_FORMAT, c).toString();
    }

    public void insertActionTime(){
        // Calendar.getInstance() gives the current time in the default time zone and locale.
        Calendar c = Calendar.getInstance();
        setActionTime(c);
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
}
