package com.valletor.gamebox.myinterface;

/**
 * Click on a list item by its position.
 */
public interface OnItemClickListenerImp {
    /**
     * The position indexes the list shown by whoever owns the listener.
     */
    void onItemClick(int position);
}
