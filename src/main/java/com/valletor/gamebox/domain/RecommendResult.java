/*
 * Holds one game at the top level with no nested beans: id, gamename, gametype, gamesize,
 * downloadnum, pic1, pic2 and welfare, all as Strings.
 */
package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class RecommendResult {
    private String id;
    private String gamename;
    private String gametype;
    private String gamesize;
    /**
     * gamesize and downloadnum are text, not numbers, so they may need parsing and can be null.
     */
    private String downloadnum;
    private String pic1;
    private String pic2;
    private String welfare;

    public String getId() {
        return id;
    }

    public String getGamename() {
        return gamename;
    }

    public String getGametype() {
        return gametype;
    }

    public String getGamesize() {
        return gamesize;
    }

    public String getDownloadnum() {
        return downloadnum;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getWelfare() {
        return welfare;
    }
}
