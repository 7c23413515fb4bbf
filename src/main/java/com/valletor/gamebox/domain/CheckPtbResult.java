/*
 * money and gold arrive as Strings, so callers must parse them before any arithmetic. getC is null
 * if the reply lacks c.
 */
package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class CheckPtbResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String money;
        private String gold;

        public String getMoney() {
            return money;
        }

        public String getGold() {
            return gold;
        }
    }
}
