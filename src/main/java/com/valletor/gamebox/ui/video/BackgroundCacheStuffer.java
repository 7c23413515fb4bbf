/*
 * Paints a translucent black rounded rectangle behind every danmaku comment, sized to the
 * comment's painted width and height.
 */
package com.valletor.gamebox.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Draws each danmaku comment on a translucent rounded background.
 */
public class BackgroundCacheStuffer extends BaseCacheStuffer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so no rectangle is allocated per comment.
     */
    private final RectF rect = new RectF();
    private final float radius;

    public BackgroundCacheStuffer(Context context) {
        // Ten density-independent pixels converted to pixels; at a density of 3 the corner radius
        // is 30 px.
        radius = 10 * context.getResources().getDisplayMetrics().density;
        // ARGB colour: an alpha of 0x66 is 102 of 255, roughly 40 percent opaque black.
        paint.setColor(0x66000000);
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        rect.set(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
