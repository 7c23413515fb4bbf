/*
 * Holds a list of entries under c, each with name, card_image, excerpt, card_context, end_time,
 * remain_num and status, all as Strings. The top-level a is the only int.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class GameDetialGiftBag {
    private int a;
    private CBean c;

    public int getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        /**
         * getLists returns null when c has no lists key, and getC returns null when the reply has
         * no c.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String name;
            private String card_image;
            private String excerpt;
            private String card_context;
            private String end_time;
            /**
             * remain_num and status are Strings here, unlike NoviceResult where status is an int,
             * so compare them as text.
             */
            private String remain_num;
            private String status;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCard_image() {
                return card_image;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getCard_context() {
                return card_context;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getRemain_num() {
                return remain_num;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
