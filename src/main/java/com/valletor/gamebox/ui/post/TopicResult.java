/*
 * Holds the topic list reply: a list under "c" of entries with an id and a title. Entries are
 * Serializable, so a whole topic can be passed as an intent extra.
 */
package com.valletor.gamebox.ui.post;

import java.io.Serializable;
import java.util.List;

/** Server reply bean, read by Gson. */
public class TopicResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
