/*
 * Holds one page of a game list: the page counters and a list of ListsBean rows. No field carries
 * @SerializedName, so under Gson's default naming each field name must match its JSON key exactly.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class AllGameResult {
    private int now_page;
    private int total_page;
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * It is static so Gson can create it without an outer AllGameResult instance.
     */
    public static class ListsBean {
        private String id;
        private String gamename;
        private String pic1;
        private String typeword;
        private String excerpt;
        private String box_discount;
        private List<String> fuli;
        private int h5;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getTypeword() {
            return typeword;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getBox_discount() {
            return box_discount;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public int getH5() {
            return h5;
        }

        /**
         * setH5 is the only setter in this bean, so h5 alone can be changed after parsing.
         */
        public void setH5(int h5) {
            this.h5 = h5;
        }
    }
}
