package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class ABResult {
    /**
     * Gson binds each field to the JSON key of the same name.
     */
    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
