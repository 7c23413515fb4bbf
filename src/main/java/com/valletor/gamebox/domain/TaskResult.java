/*
 * Reads a String a and a list under c of rows, each with id, tid, title, excerpt, gameid and
 * finished, all as Strings.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class TaskResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String tid;
        private String title;
        private String excerpt;
        private String gameid;
        /**
         * finished is a String, so a test on it compares text. A missing key leaves it null rather
         * than false.
         */
        private String finished;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getGameid() {
            return gameid;
        }

        public String getFinished() {
            return finished;
        }
    }
}
