/*
 * Models the home layout as a tree: the reply holds data, data holds the pages, each page holds
 * its rows, each row holds its items, and each item ends in one thumbnail image. Every level is a
 * plain property with a getter and setter and no logic, so any object or list missing from the
 * JSON is null and any missing int is 0. Lists keep the order of the JSON arrays, so pages, rows
 * and items come out in the order the service sent them.
 */
package com.apps.tv.launcher.minor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home layout from the schedule service (code 200 means OK). Gson reads it from the network;
 * fastjson writes it to the page cache file and reads it back.
 */
public class PagerLayoutBean {
    /**
     * A reply without code leaves 0 here, which fails a check against 200 just as an error code
     * would.
     */
    private int code;
    /**
     * Kept beside data, so the cached copy carries the same tag as the layout it came with; null
     * when the reply sends none.
     */
    private String etag;
    /**
     * Null when the reply has no data; getData().getList() then throws NullPointerException, so
     * check it before walking the tree.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The pages in the order sent; null rather than empty when the key is absent.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One page, named by its navigation title.
         */
        public static class ListBean {
            /**
             * Free text used as the page's name; nothing here keeps it unique, so two pages may
             * share one.
             */
            private String navigation;
            /**
             * The page's rows, in order; may be null or empty.
             */
            private List<ItemsBeanX> items;

            public String getNavigation() {
                return navigation;
            }

            public void setNavigation(String navigation) {
                this.navigation = navigation;
            }

            public List<ItemsBeanX> getItems() {
                return items;
            }

            public void setItems(List<ItemsBeanX> items) {
                this.items = items;
            }

            /**
             * One row of a page.
             */
            public static class ItemsBeanX {
                private String title;
                /**
                 * layout and type are free strings; this class neither restricts them nor maps
                 * them to behaviour.
                 */
                private String layout;
                private String type;
                /**
                 * horizontal, vertical and total are plain ints, so a key missing from the JSON
                 * gives 0, never null; a caller using them as counts, sizes or divisors must allow
                 * 0. Nothing here ties total to items.size().
                 */
                private int horizontal;
                private int vertical;
                private int total;
                /**
                 * Null when the row's JSON has no ext object, so getExt().getSource() needs a
                 * check first.
                 */
                private ExtBean ext;
                /**
                 * Null in the same way when the row has no sspext object.
                 */
                private SspextBean sspext;
                /**
                 * The row's items in the order sent; null when the key is absent and possibly
                 * empty.
                 */
                private List<ItemsBean> items;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getLayout() {
                    return layout;
                }

                public void setLayout(String layout) {
                    this.layout = layout;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public int getHorizontal() {
                    return horizontal;
                }

                public void setHorizontal(int horizontal) {
                    this.horizontal = horizontal;
                }

                public int getVertical() {
                    return vertical;
                }

                public void setVertical(int vertical) {
                    this.vertical = vertical;
                }

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public ExtBean getExt() {
                    return ext;
                }

                public void setExt(ExtBean ext) {
                    this.ext = ext;
                }

                public SspextBean getSspext() {
                    return sspext;
                }

                public void setSspext(SspextBean sspext) {
                    this.sspext = sspext;
                }

                public List<ItemsBean> getItems() {
                    return items;
                }

                public void setItems(List<ItemsBean> items) {
                    this.items = items;
                }

                /**
                 * Where a source row fetches its videos.
                 */
                public static class ExtBean {
                    private String source;
                    private String category;
                    private String keyword;

                    public String getSource() {
                        return source;
                    }

                    public void setSource(String source) {
                        this.source = source;
                    }

                    public String getCategory() {
                        return category;
                    }

                    public void setCategory(String category) {
                        this.category = category;
                    }

                    public String getKeyword() {
                        return keyword;
                    }

                    public void setKeyword(String keyword) {
                        this.keyword = keyword;
                    }
                }

                /**
                 * Ad settings of a banner row.
                 */
                public static class SspextBean {
                    private String ucfennel_id;

                    public String getUcfennel_id() {
                        return ucfennel_id;
                    }

                    public void setUcfennel_id(String ucfennel_id) {
                        this.ucfennel_id = ucfennel_id;
                    }
                }

                /**
                 * One item of a row.
                 */
                public static class ItemsBean {
                    private String title;
                    /**
                     * related, jump and pkg are free strings with no checks; any of them may be
                     * null when the item leaves it out.
                     */
                    private String related;
                    private String jump;
                    private String pkg;
                    private String type;
                    /**
                     * Null when the item has no thumbnails, so reaching the image URL means
                     * checking getThumbnails() and then getDefaultX().
                     */
                    private ThumbnailsBean thumbnails;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getRelated() {
                        return related;
                    }

                    public void setRelated(String related) {
                        this.related = related;
                    }

                    public String getJump() {
                        return jump;
                    }

                    public void setJump(String jump) {
                        this.jump = jump;
                    }

                    public String getPkg() {
                        return pkg;
                    }

                    public void setPkg(String pkg) {
                        this.pkg = pkg;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public ThumbnailsBean getThumbnails() {
                        return thumbnails;
                    }

                    public void setThumbnails(ThumbnailsBean thumbnails) {
                        this.thumbnails = thumbnails;
                    }

                    /**
                     * The JSON key is "default", a Java keyword.
                     */
                    public static class ThumbnailsBean {
                        @SerializedName("default")
                        private DefaultBean defaultX;

                        public DefaultBean getDefaultX() {
                            return defaultX;
                        }

                        public void setDefaultX(DefaultBean defaultX) {
                            this.defaultX = defaultX;
                        }

                        public static class DefaultBean {
                            /**
                             * Width and height as ints, 0 when absent; nothing checks them against
                             * the image at url.
                             */
                            private int w;
                            private int h;
                            private String url;

                            public int getW() {
                                return w;
                            }

                            public void setW(int w) {
                                this.w = w;
                            }

                            public int getH() {
                                return h;
                            }

                            public void setH(int h) {
                                this.h = h;
                            }

                            public String getUrl() {
                                return url;
                            }

                            public void setUrl(String url) {
                                this.url = url;
                            }
                        }
                    }
                }
            }
        }
    }
}
