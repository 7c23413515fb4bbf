/*
 * Declares only the nested ListsBean and no fields of its own, so parsing a reply into
 * NoviceResult itself fills nothing.
 */
package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class NoviceResult {

    public static class ListsBean {
        private String name;
        private String card_image;
        private String excerpt;
        private String remain_num;
        /**
         * status is an int, so a missing key reads as 0.
         */
        private int status;

        public String getName() {
            return name;
        }

        public String getCard_image() {
            return card_image;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getRemain_num() {
            return remain_num;
        }

        public int getStatus() {
            return status;
        }
    }
}
