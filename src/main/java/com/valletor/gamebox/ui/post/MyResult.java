/*
 * Gson fills the private fields by matching names in the reply; getters only read them, and
 * nothing here sets or converts a value.
 */
package com.valletor.gamebox.ui.post;

/** Server reply bean, read by Gson. */
public class MyResult {
    /**
     * Stays null when the reply has no c object, so callers check it before reading CBean.
     */
    private CBean c;

    public CBean getC() {
        return c;
    }

    /**
     * Every value is kept as a String, so a reader that needs a number must parse it.
     */
    public static class CBean {
        private String collect;
        private String fans;
        private String getgood;
        private String iscollect;
        private UinfoBean uinfo;

        public String getCollect() {
            return collect;
        }

        public String getFans() {
            return fans;
        }

        public String getGetgood() {
            return getgood;
        }

        public String getIscollect() {
            return iscollect;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        /**
         * Nested object under c; its fields are left null by Gson when missing from the reply.
         */
        public static class UinfoBean {
            private String nicename;
            private String login2;
            private String avatar;

            public String getNicename() {
                return nicename;
            }

            public String getLogin2() {
                return login2;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
