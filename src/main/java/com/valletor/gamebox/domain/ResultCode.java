package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class ResultCode {
    /**
     * These fields are public, and Gson fills them directly by name without getters.
     */
    public String code;
    public String msg;
    public String data;
}
