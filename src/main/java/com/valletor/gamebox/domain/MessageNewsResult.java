/*
 * Reads the lists key into rows that each hold a title and an openurl String. getLists is null if
 * the key is absent.
 */
package com.valletor.gamebox.domain;

import java.util.List;

/** Server reply bean, read by Gson. */
public class MessageNewsResult {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String title;
        private String openurl;

        public String getTitle() {
            return title;
        }

        public String getOpenurl() {
            return openurl;
        }
    }
}
