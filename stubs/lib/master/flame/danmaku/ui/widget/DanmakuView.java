// Stand-in for DanmakuFlameMaster's DanmakuView: a Handler-timed view scrolling its comments right to left in lines.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long DURATION = 3800;

    private static class Item {
        final BaseDanmaku danmaku;
        final int line;
        final long start;
        Bitmap cache;

        Item(BaseDanmaku danmaku, int line, long start) {
            this.danmaku = danmaku;
            this.line = line;
            this.start = start;
        }
    }

    /**
     * Timing, layout and drawing all run on the main thread here, whereas DanmakuFlameMaster's
     * DanmakuView does this work on its own drawing thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<Item> onScreen = new ArrayList<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared, started, showFps, drawingCache;
    private long baseTime, lastDraw;

    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && callback != null) {
                callback.prepared();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update(getCurrentTime());
            invalidate();
            if (!pending.isEmpty() || !onScreen.isEmpty()) {
                handler.postDelayed(this, 16);
            } else if (callback != null) {
                callback.drawingFinished();
            }
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's comments and the settings; the callback hears prepared() next. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // The parser is read at once on the calling thread here, whereas the library prepares on
        // its drawing thread.
        release();
        this.config = config;
        for (BaseDanmaku danmaku : parser.getDanmakus().getCollection()) {
            addPending(danmaku);
        }
        prepared = true;
        handler.post(preparedTask);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    /** Renders each comment once into a bitmap and draws that while it scrolls. */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void start() {
        started = true;
        baseTime = SystemClock.uptimeMillis();
        schedule();
    }

    public void release() {
        prepared = false;
        started = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(preparedTask);
        for (Item item : onScreen) {
            recycle(item);
        }
        onScreen.clear();
        pending.clear();
        invalidate();
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - baseTime : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (config.duplicateMergingEnabled) {
            for (BaseDanmaku other : pending) {
                if (TextUtils.equals(other.text, danmaku.text)) {
                    return;
                }
            }
            for (Item item : onScreen) {
                if (TextUtils.equals(item.danmaku.text, danmaku.text)) {
                    return;
                }
            }
        }
        addPending(danmaku);
        schedule();
    }

    private void addPending(BaseDanmaku danmaku) {
        int i = pending.size();
        while (i > 0 && pending.get(i - 1).getTime() > danmaku.getTime()) {
            i--;
        }
        pending.add(i, danmaku);
    }

    private void schedule() {
        if (started) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private long duration() {
        return (long) (DURATION * config.scrollSpeedFactor);
    }

    /** Puts due comments on a free line and drops those that have run their time. */
    private void update(long now) {
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        for (Iterator<BaseDanmaku> it = pending.iterator(); it.hasNext(); ) {
            BaseDanmaku danmaku = it.next();
            if (danmaku.getTime() > now) {
                break;
            }
            setPaint(danmaku);
            config.cacheStuffer.measure(danmaku, paint, false);
            int line = pickLine(danmaku, now);
            if (line < 0) {
                continue;
            }
            it.remove();
            onScreen.add(new Item(danmaku, line, now));
            if (config.cacheStufferProxy != null) {
                config.cacheStufferProxy.prepareDrawing(danmaku, false);
            }
            if (callback != null) {
                callback.danmakuShown(danmaku);
            }
        }
        for (Iterator<Item> it = onScreen.iterator(); it.hasNext(); ) {
            Item item = it.next();
            if (now - item.start > duration()) {
                it.remove();
                recycle(item);
            }
        }
    }

    private int pickLine(BaseDanmaku danmaku, long now) {
        float slot = danmaku.paintHeight + config.danmakuMargin;
        Integer max = config.maximumLines.get(danmaku.getType());
        int lines = max != null ? max : Math.max(1, (int) (getHeight() / slot));
        int best = 0;
        float bestTail = Float.MAX_VALUE;
        for (int line = 0; line < lines; line++) {
            float tail = -Float.MAX_VALUE;
            for (Item item : onScreen) {
                if (item.line == line && item.danmaku.getType() == danmaku.getType()) {
                    tail = Math.max(tail, x(item, now) + item.danmaku.paintWidth);
                }
            }
            boolean scroll = danmaku.getType() == BaseDanmaku.TYPE_SCROLL_RL;
            if (tail == -Float.MAX_VALUE || (scroll && tail + config.danmakuMargin < getWidth())) {
                return line;
            }
            if (tail < bestTail) {
                bestTail = tail;
                best = line;
            }
        }
        return Boolean.TRUE.equals(config.preventOverlapping.get(danmaku.getType())) ? -1 : best;
    }

    private float x(Item item, long now) {
        float w = item.danmaku.paintWidth;
        if (item.danmaku.getType() != BaseDanmaku.TYPE_SCROLL_RL) {
            return (getWidth() - w) / 2;
        }
        return getWidth() - (now - item.start) * (getWidth() + w) / duration();
    }

    private void setPaint(BaseDanmaku danmaku) {
        paint.setTextSize(danmaku.textSize * config.scaleTextSize);
        paint.setColor(danmaku.textColor);
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setColor(danmaku.textShadowColor);
        strokePaint.setStrokeWidth(config.styleValues.length > 0 ? config.styleValues[0] : 0);
    }

    private void draw(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        setPaint(danmaku);
        config.cacheStuffer.drawDanmaku(danmaku, canvas, left, top, paint,
                config.danmakuStyle == DanmakuContext.STYLE_STROKEN ? strokePaint : null);
    }

    private void recycle(Item item) {
        if (item.cache != null) {
            item.cache.recycle();
        }
        if (config.cacheStufferProxy != null) {
            config.cacheStufferProxy.releaseResource(item.danmaku);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        for (Item item : onScreen) {
            float left = x(item, now);
            float top = item.line * (item.danmaku.paintHeight + config.danmakuMargin);
            // The cached bitmap is built lazily inside onDraw on the main thread, whereas the
            // library builds its drawing cache on a worker thread.
            if (drawingCache) {
                if (item.cache == null) {
                    item.cache = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(item.danmaku.paintWidth)),
                            Math.max(1, (int) Math.ceil(item.danmaku.paintHeight)), Bitmap.Config.ARGB_8888);
                    draw(item.danmaku, new Canvas(item.cache), 0, 0);
                }
                canvas.drawBitmap(item.cache, left, top, null);
            } else {
                draw(item.danmaku, canvas, left, top);
            }
        }
        if (showFps) {
            long time = SystemClock.uptimeMillis();
            paint.setTextSize(24);
            paint.setColor(Color.RED);
            canvas.drawText("FPS " + (time > lastDraw ? 1000 / (time - lastDraw) : 0), 10, getHeight() - 10, paint);
            lastDraw = time;
        }
    }
}
