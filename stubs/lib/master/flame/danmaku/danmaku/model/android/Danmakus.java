// Stand-in for DanmakuFlameMaster's Danmakus: a set of comments, as a parser yields them.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
