/*
 * Holds the share reply: a single object under "c" with a title, description, link and picture
 * address, each a String that stays null when the reply leaves it out.
 */
package com.valletor.gamebox.ui.post;

/** Server reply bean, read by Gson. */
public class ShareResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String title;
        private String description;
        private String url;
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getPic() {
            return pic;
        }
    }
}
