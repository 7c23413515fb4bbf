/*
 * Carries a page of game rows in the same shape as AllGameResult, but each row has booking in
 * place of typeword and no h5. A key missing from the JSON leaves its String or List null and its
 * int 0.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class BookGameListResult {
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

    public static class ListsBean {
        private String id;
        private String gamename;
        private String pic1;
        private String excerpt;
        private String box_discount;
        /**
         * booking is a String, so any test on it compares text rather than numbers.
         */
        private String booking;
        private List<String> fuli;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getBox_discount() {
            return box_discount;
        }

        public String getBooking() {
            return booking;
        }

        public List<String> getFuli() {
            return fuli;
        }
    }
}
