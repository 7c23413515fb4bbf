/*
 * Immutable value for one share-grid entry: the label text and the drawable resource id of its
 * icon.
 */
package com.valletor.gamebox.dialog;

/** One share option: label and icon. */
public class ShareListBean {
    private String shareName;
    private int shareIcon;

    public ShareListBean(String shareName, int shareIcon) {
        this.shareName = shareName;
        this.shareIcon = shareIcon;
    }

    public String getShareName() {
        return shareName;
    }

    public int getShareIcon() {
        return shareIcon;
    }
}
