/*
 * Pages of post rows: c carries nowpage, totalpage and the rows. PostDetailActivity appends lists
 * to its comments and stops loading once nowpage reaches totalpage; b is the server message.
 */
package com.valletor.gamebox.ui.post;

import java.io.Serializable;
import java.util.List;

/** Server reply bean, read by Gson. */
public class PostListResult {
    private String b;
    private CBean c;

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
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

        /**
         * One bean type serves both posts and comments. It is Serializable so a row can travel in
         * an Intent extra, as PostDetailActivity does for a comment.
         */
        public static class ListsBean implements Serializable {
            private String id;
            /**
             * Compared with the logged-in username to choose delete or report, and passed as
             * username to PersonActivity.
             */
            private String full_name;
            private String user_nicename;
            private String avatar;
            private String content;
            private String createtime;
            /**
             * Like count as a decimal string; collectPost parses it and writes back the count plus
             * or minus one.
             */
            private String good;
            /**
             * showGood treats only "1" as liked; "0" makes the next tap a like, and collectPost
             * writes back "0" or "1".
             */
            private String is_good;
            /**
             * Comma-separated image urls, split by PostsAdapter.showImages.
             */
            private String images;
            private String uid;

            public String getId() {
                return id;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getUser_nicename() {
                return user_nicename;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getCreatetime() {
                return createtime;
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

            public String getImages() {
                return images;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
