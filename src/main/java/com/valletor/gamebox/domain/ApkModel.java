package com.valletor.gamebox.domain;

import java.io.Serializable;

/** A download task's app, kept as the task's extra1. */
public class ApkModel implements Serializable {
    /**
     * No serialVersionUID is declared, so adding or retyping a field breaks reading copies
     * serialized earlier.
     */
    public String id;
    public String name;
    public String packagename;
    public String iconUrl;
    public String url;
    public int priority;
}
