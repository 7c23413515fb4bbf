/*
 * Holds one page of messages: nowpage and allnum beside a list of CBean rows under c. Each row has
 * id, title, content, addtime, url and status.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class MessageResult {
    private String a;
    private String b;
    /**
     * nowpage and allnum are ints, so a reply without them reads as 0.
     */
    private int nowpage;
    private int allnum;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public int getNowpage() {
        return nowpage;
    }

    public int getAllnum() {
        return allnum;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String title;
        private String content;
        private String addtime;
        private String url;
        private String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        /**
         * setStatus is the only setter, so a row's status can be changed in memory after parsing
         * without a new fetch.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
