/*
 * The nested CBean carries state, phoneNumber and check. The two ints read 0 if their keys are
 * absent, and getC returns null when the reply has no c object.
 */
package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class CheckBindResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private int state;
        private String phoneNumber;
        private int check;

        public int getState() {
            return state;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getCheck() {
            return check;
        }
    }
}
