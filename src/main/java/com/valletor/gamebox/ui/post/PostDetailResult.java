/*
 * Detail reply whose c reuses the list row bean, so the header draws like a list row.
 */
package com.valletor.gamebox.ui.post;

/** Server reply bean, read by Gson. */
public class PostDetailResult {
    private String a;
    private String b;
    private PostListResult.CBean.ListsBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public PostListResult.CBean.ListsBean getC() {
        return c;
    }
}
