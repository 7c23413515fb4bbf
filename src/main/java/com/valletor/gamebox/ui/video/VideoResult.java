/*
 * Holds one page of the video list reply. Under "c" it carries the current page number, the page
 * count and that page's entries. VideoFragment compares nowpage with totalpage to decide whether
 * to ask for more. It reads each entry's game id, name, icon and excerpt for comments, sharing and
 * the detail screen. Counters and flags stay Strings as sent. Only the good count and is_good have
 * setters, so those two can be changed locally after the reply is read.
 */
package com.valletor.gamebox.ui.video;

import java.util.List;

/** Server reply bean, read by Gson. */
public class VideoResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        /**
         * Pages are 1-based, as VideoFragment requests them. An absent value keeps the int default
         * of 0.
         */
        private int nowpage;
        private int totalpage;
        private List<ListsBean> lists;

        public int getNowpage() {
            return nowpage;
        }

        public int getTotalpage() {
            return totalpage;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            /**
             * gid is the game id used for comments, sharing and opening the game's page. id is a
             * separate field of the entry.
             */
            private String gid;
            private String gamename;
            private String gametype;
            private String gameicon;
            private String excerpt;
            private String share;
            private String commentsnum;
            private String good;
            private String is_good;
            private List<String> fuli;
            private List<String> comments;

            public String getId() {
                return id;
            }

            public String getGid() {
                return gid;
            }

            public String getGamename() {
                return gamename;
            }

            public String getGametype() {
                return gametype;
            }

            public String getGameicon() {
                return gameicon;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getShare() {
                return share;
            }

            public String getCommentsnum() {
                return commentsnum;
            }

            public String getGood() {
                return good;
            }

            public void setGood(String good) {
                this.good = good;
            }

            public String getIs_good() {
                return is_good;
            }

            public void setIs_good(String is_good) {
                this.is_good = is_good;
            }

            public List<String> getFuli() {
                return fuli;
            }

            public List<String> getComments() {
                return comments;
            }
        }
    }
}
