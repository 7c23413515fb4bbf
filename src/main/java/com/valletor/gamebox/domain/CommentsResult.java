/*
 * Holds a page of rows nested two levels deep. The reply's c object carries isgame, the page
 * counters and the row list. Each row has full_name, avatar, content, createtime and number_reply.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class CommentsResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    /**
     * Both nested classes are static, which Gson needs in order to build them without an enclosing
     * instance.
     */
    public static class CBean {
        private int isgame;
        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getIsgame() {
            return isgame;
        }

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String full_name;
            private String avatar;
            private String content;
            private String createtime;
            /**
             * number_reply is an int, so a missing key reads as 0 rather than null.
             */
            private int number_reply;

            public String getId() {
                return id;
            }

            public String getFull_name() {
                return full_name;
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

            public int getNumber_reply() {
                return number_reply;
            }
        }
    }
}
