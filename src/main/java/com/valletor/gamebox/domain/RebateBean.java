/*
 * Reads a list under c whose rows carry gid, gamename, date, user_amount and addition, all as
 * Strings.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class RebateBean {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String gamename;
        private String date;
        /**
         * user_amount and addition are text, so parse them before any sum. A missing key leaves
         * them null.
         */
        private String user_amount;
        private String addition;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getDate() {
            return date;
        }

        public String getUser_amount() {
            return user_amount;
        }

        public String getAddition() {
            return addition;
        }
    }
}
