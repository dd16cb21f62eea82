/*
 * Stand-in for the PullToRefresh library (com.jwenfeng.library.pulltorefresh), written for this app
 * from how it calls it: a layout (usable in XML) that wraps one scrolling child. A drag down past the
 * touch slop while the child cannot scroll up any more calls refresh() on release; a drag up while
 * the child cannot scroll down any more calls loadMore(). A line of text shows while the work runs;
 * finishRefresh() and finishLoadMore() hide it. No new pull starts while one is running.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {

    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = 2;

    private BaseRefreshListener refreshListener;
    private final int touchSlop;
    private final TextView header;
    private final TextView footer;
    private float downY;
    private int pull = NONE;
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = indicator(context, "正在刷新…");
        footer = indicator(context, "正在加载…");
    }

    private static TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        view.setPadding(0, 20, 0, 20);
        view.setVisibility(GONE);
        return view;
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    /** The wrapped child: the first child that is not one of the indicators. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** Which pull a drag of dy pixels (down is positive) starts, if any. */
    private int pullOf(float dy) {
        if (refreshing || loading) {
            return NONE;
        }
        View child = content();
        if (dy > touchSlop && (child == null || !child.canScrollVertically(-1))) {
            return DOWN;
        }
        if (dy < -touchSlop && (child == null || !child.canScrollVertically(1))) {
            return UP;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = pullOf(ev.getY() - downY);
                }
                break;
        }
        return pull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE) {
                    pull = pullOf(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (pull == DOWN && dy > touchSlop) {
                    refreshing = true;
                    show(header, Gravity.TOP);
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                } else if (pull == UP && dy < -touchSlop) {
                    loading = true;
                    show(footer, Gravity.BOTTOM);
                    if (refreshListener != null) {
                        refreshListener.loadMore();
                    }
                }
                pull = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = NONE;
                break;
        }
        return true;
    }

    private void show(TextView indicator, int gravity) {
        if (indicator.getParent() == null) {
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        }
        indicator.setVisibility(VISIBLE);
    }
}
