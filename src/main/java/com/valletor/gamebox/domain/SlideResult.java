package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class SlideResult {
    /**
     * Both fields are Strings and are null when their keys are absent.
     */
    private String gid;
    private String slide_pic;

    public String getGid() {
        return gid;
    }

    public String getSlide_pic() {
        return slide_pic;
    }
}
