/*
 * Holds a String a and a list under c of rows, each with gid, gamename, time, money, addition,
 * ext_pt and state.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class RebateRecord {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String gamename;
        private String time;
        private String money;
        private String addition;
        private String ext_pt;
        /**
         * state is a String, so it must be compared as text. money, addition and ext_pt also need
         * parsing before any arithmetic.
         */
        private String state;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }

        public String getAddition() {
            return addition;
        }

        public String getExt_pt() {
            return ext_pt;
        }

        public String getState() {
            return state;
        }
    }
}
