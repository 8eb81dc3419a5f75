/*
 * Holds related videos as a list of entries with id, source, title and cover URL; getters only,
 * and an absent list is null, not empty.
 */
package com.apps.tv.launcher.minor.bean;

import java.util.List;

/**
 * Reply of a related videos request.
 */
public class VideoRelatedMoreBean {
    private List<RelatedVideoListBean> relatedVideoList;

    public List<RelatedVideoListBean> getRelatedVideoList() {
        return relatedVideoList;
    }

    public static class RelatedVideoListBean {
        /**
         * The same four fields as RowContentBean.VideoListBean, but a separate type, so neither
         * converts to the other.
         */
        private String videoId;
        private String source;
        private String title;
        private String defaultFrontCoverUrl;

        public String getVideoId() {
            return videoId;
        }

        public String getSource() {
            return source;
        }

        public String getTitle() {
            return title;
        }

        public String getDefaultFrontCoverUrl() {
            return defaultFrontCoverUrl;
        }
    }
}
