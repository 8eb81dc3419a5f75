package com.apps.tv.launcher.minor.bean;

/**
 * Item for one video. Its type is VIDEO, so click records name it "video".
 */
public class VideoInfo extends ItemInfo {
    private String videoId;

    public VideoInfo(RowInfo rowInfo) {
        super(rowInfo);
        setType(ItemType.VIDEO);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
