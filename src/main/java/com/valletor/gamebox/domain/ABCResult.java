package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class ABCResult {
    /**
     * Gson fills these fields by name, so renaming one unbinds its JSON key.
     */
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
