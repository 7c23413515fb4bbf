/*
 * Holds a single String supermemberlevel inside the CBean under c. Any number in it must be
 * parsed, and it is null if absent.
 */
package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class VIPResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String supermemberlevel;

        public String getSupermemberlevel() {
            return supermemberlevel;
        }
    }
}
