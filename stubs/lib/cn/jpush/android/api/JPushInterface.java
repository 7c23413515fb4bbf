// Stand-in for JPushInterface (push service, plain stand-in): accepts tags at once and has no registration id.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    /**
     * This calls back at once with code 0 and a null alias, while JPush answers later, after its
     * server replies.
     */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
