/*
 * Serializable record of a favorite video: its id, image URL, source and title. Each field starts
 * as an empty string rather than null. @Keep stops code shrinking from removing or renaming the
 * class and its members.
 */
package com.apps.tv.launcher.minor.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FavoriteBean implements Serializable {
    private String videoID = "";
    private String imageURL = "";
    private String videoSource = "";
    private String videoTitle = "";

    public String getVideoID() {
        return videoID;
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
