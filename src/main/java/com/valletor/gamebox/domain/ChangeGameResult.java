/*
 * Holds the id, gamename and pic1 of a single game, and keeps the id as a String rather than a
 * number.
 */
package com.valletor.gamebox.domain;

/** Server reply bean, read by Gson. */
public class ChangeGameResult {
    private String id;
    private String gamename;
    private String pic1;

    public String getId() {
        return id;
    }

    public String getGamename() {
        return gamename;
    }

    public String getPic1() {
        return pic1;
    }
}
