/*
 * Holds one game's detail, all of it inside the CBean under c. That covers text fields and URLs,
 * four int counters, the fuli string list and a list of PhotoBean entries that each hold one url.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class GameDetail {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String gamename;
        private String pic1;
        private String gamenotice;
        private String weburl;
        private String openurl;
        private String typeword;
        private String gamesize;
        private String apkname;
        /**
         * downloadnum is a String while dealnum and the counters below it are ints. The two kinds
         * must be read differently: the String may be null, while the ints default to 0.
         */
        private String downloadnum;
        private int dealnum;
        private int commentsnum;
        private int asknum;
        private int answernum;
        private String excerpt;
        private String box_content;
        private String fanli;
        private String vip;
        /**
         * fuli and photo are null, not empty, when the JSON omits them, so code that loops over
         * them needs a null check.
         */
        private List<String> fuli;
        private List<PhotoBean> photo;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getGamenotice() {
            return gamenotice;
        }

        public String getWeburl() {
            return weburl;
        }

        public String getOpenurl() {
            return openurl;
        }

        public String getTypeword() {
            return typeword;
        }

        public String getGamesize() {
            return gamesize;
        }

        public String getApkname() {
            return apkname;
        }

        public String getDownloadnum() {
            return downloadnum;
        }

        public int getDealnum() {
            return dealnum;
        }

        public int getCommentsnum() {
            return commentsnum;
        }

        public int getAsknum() {
            return asknum;
        }

        public int getAnswernum() {
            return answernum;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getBox_content() {
            return box_content;
        }

        public String getFanli() {
            return fanli;
        }

        public String getVip() {
            return vip;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public List<PhotoBean> getPhoto() {
            return photo;
        }

        /**
         * PhotoBean exists only to wrap url, so photo matches a JSON array of objects rather than
         * a bare array of strings.
         */
        public static class PhotoBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
