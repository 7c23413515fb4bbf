package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class NewServerResult {
    private String servername;
    /**
     * start_time stays the raw string sent, and no date parsing happens here.
     */
    private String start_time;

    public String getServername() {
        return servername;
    }

    public String getStart_time() {
        return start_time;
    }
}
