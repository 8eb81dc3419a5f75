/*
 * Holds a video's title, description, cover, channel and counts, nested under videoDetail. Every
 * type here exposes getters only, so its private fields can be filled only reflectively, and each
 * absent object or text stays null.
 */
package com.apps.tv.launcher.minor.bean;

/**
 * Reply of a video detail request.
 */
public class ItemVideoDetailBean {
    private VideoDetailBean videoDetail;

    /**
     * Returns null unless the field was filled; a chain such as
     * getVideoDetail().getChannel().getChannelTitle() needs a null check at each step.
     */
    public VideoDetailBean getVideoDetail() {
        return videoDetail;
    }

    public static class VideoDetailBean {
        private String title;
        private String description;
        private String defaultFrontCoverUrl;
        /**
         * channel and statistics are separate objects, each null when absent, independent of the
         * text fields.
         */
        private ChannelBean channel;
        private StatisticsBean statistics;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDefaultFrontCoverUrl() {
            return defaultFrontCoverUrl;
        }

        public ChannelBean getChannel() {
            return channel;
        }

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public static class ChannelBean {
            private String channelTitle;

            public String getChannelTitle() {
                return channelTitle;
            }
        }

        /**
         * Counts are text, as TextView.setText takes them.
         */
        public static class StatisticsBean {
            private String viewCount;
            private String likeCount;
            private String dislikeCount;

            public String getViewCount() {
                return viewCount;
            }

            public String getLikeCount() {
                return likeCount;
            }

            public String getDislikeCount() {
                return dislikeCount;
            }
        }
    }
}
