package com.valletor.gamebox.domain;

/** One dot of the weekly list's page indicator. */
public class IndicatorBean {
    /**
     * This starts false, and setSelect marks the dot for the current page.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
