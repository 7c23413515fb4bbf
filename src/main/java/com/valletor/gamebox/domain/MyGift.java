/*
 * Holds one page of entries under c: the page counters and a list of rows, each with gamename,
 * name, code and pic, all as Strings.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class MyGift {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private int now_page;
        private int total_page;
        /**
         * lists is null, not empty, when the reply leaves it out, so a loop over getLists needs a
         * null check.
         */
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
         * It is static, like the CBean that holds it, so Gson can create it with no outer object.
         */
        public static class ListsBean {
            private String gamename;
            private String name;
            private String code;
            private String pic;

            public String getGamename() {
                return gamename;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
