/*
 * Each field starts null and changes only through its setter. image holds a Drawable object itself
 * rather than a string naming one, and gameName and appName are kept as separate fields.
 */
package com.valletor.gamebox.domain;

import android.graphics.drawable.Drawable;

/** An installed downloaded game, as ListDownloadedAdapter shows it. */
public class MyAppInfo {
    private String gameName;
    private String appName;
    private Drawable image;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
