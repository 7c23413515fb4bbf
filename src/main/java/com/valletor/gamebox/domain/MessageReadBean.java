package com.valletor.gamebox.domain;

/** Unread-message state, posted sticky on EventBus. */
public class MessageReadBean {
    /**
     * This is set once in the constructor and has no setter, so post a new instance to change it.
     */
    private boolean read;

    public MessageReadBean(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }
}
