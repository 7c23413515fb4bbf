package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class BindResult {
    /**
     * Gson binds this field to the JSON key b. It stays null when the key is absent.
     */
    private String b;

    public String getB() {
        return b;
    }
}
