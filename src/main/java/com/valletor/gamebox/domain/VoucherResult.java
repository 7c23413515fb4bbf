/*
 * Holds one page of rows under c with now_page and total_page, each row giving gamename, money and
 * end_time as Strings.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class VoucherResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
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
         * It is static so Gson can build rows without an enclosing CBean. money and end_time stay
         * text, so parse them before comparing amounts or dates.
         */
        public static class ListsBean {
            private String gamename;
            private String money;
            private String end_time;

            public String getGamename() {
                return gamename;
            }

            public String getMoney() {
                return money;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
