/*
 * Holds a row's video list reply: a list of entries, each with title, source, cover URL and id,
 * plus a reported size. Getters only, so unset fields stay null or 0.
 */
package com.apps.tv.launcher.minor.bean;

import java.util.List;

/**
 * Reply of a row's video list request.
 */
public class RowContentBean {
    private List<VideoListBean> videoList;
    /**
     * Kept apart from videoList; nothing here ties it to videoList.size(), and it is 0 when
     * absent.
     */
    private int resultVideoListSize;

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public int getResultVideoListSize() {
        return resultVideoListSize;
    }

    public static class VideoListBean {
        private String title;
        private String source;
        private String defaultFrontCoverUrl;
        private String videoId;

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getDefaultFrontCoverUrl() {
            return defaultFrontCoverUrl;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
