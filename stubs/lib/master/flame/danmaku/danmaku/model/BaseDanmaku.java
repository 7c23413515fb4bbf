// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment, its look and its start time.
package master.flame.danmaku.danmaku.model;

import android.graphics.Color;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int textColor = Color.WHITE;
    public int textShadowColor = Color.BLACK;
    public float textSize;
    public int padding;
    public byte priority;
    public boolean isLive;
    /** Size on screen, set by the cache stuffer's measure. */
    public float paintWidth;
    public float paintHeight;
    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
