// Stand-in for EasyRefreshLayout: wraps one scrolling child; pull down at the top refreshes, pull up at the bottom loads more.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends ViewGroup {
    private final List<EasyEvent> events = new ArrayList<>();
    private final int touchSlop;
    private final int triggerDistance;
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int dragDirection;

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        this.loadModel = loadModel;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        setOffset(0);
    }

    public void loadMoreComplete() {
        loading = false;
        setOffset(0);
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setOffset(float offset) {
        if (target() != null) {
            target().setTranslationY(offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target() != null) {
            target().measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target() != null) {
            target().layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target().getMeasuredWidth(), getPaddingTop() + target().getMeasuredHeight());
        }
    }

    /** Takes over a vertical drag once the child can scroll no further that way. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsDrag(ev);
    }

    private boolean startsDrag(MotionEvent ev) {
        View target = target();
        if (target == null || refreshing || loading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !target.canScrollVertically(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && !target.canScrollVertically(1) && loadModel != LoadModel.NONE) {
                dragDirection = -1;
            }
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDirection == 0 && !startsDrag(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && target() != null && !refreshing && !loading;
        }
        float offset = (ev.getY() - downY) / 2;
        offset = dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                if (Math.abs(offset) < triggerDistance || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    setOffset(0);
                } else if (direction > 0) {
                    // Refresh and load-more in this stub only shift the child by 64 dp and draw
                    // nothing, whereas the library shows its refresh header or load-more footer
                    // view while working.
                    refreshing = true;
                    setOffset(triggerDistance);
                    for (EasyEvent event : new ArrayList<>(events)) {
                        event.onRefreshing();
                    }
                } else {
                    loading = true;
                    setOffset(-triggerDistance);
                    for (EasyEvent event : new ArrayList<>(events)) {
                        event.onLoadMore();
                    }
                }
                break;
        }
        return true;
    }
}
