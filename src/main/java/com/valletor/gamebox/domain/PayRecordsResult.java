/*
 * Holds rows two levels down, under data and then lists, each with time, amount, gamename and
 * payway as Strings.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class PayRecordsResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String time;
            /**
             * amount is a String, so it must be parsed before it is summed or compared as a
             * number. It may be null if the key is missing.
             */
            private String amount;
            private String gamename;
            private String payway;

            public String getTime() {
                return time;
            }

            public String getAmount() {
                return amount;
            }

            public String getGamename() {
                return gamename;
            }

            public String getPayway() {
                return payway;
            }
        }
    }
}
