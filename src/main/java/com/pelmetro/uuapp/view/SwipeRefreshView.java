/*
 * Adds load-more to pull-to-refresh for the first AbsListView child. dispatchTouchEvent records
 * whether a gesture moved upward by more than the touch slop. checkLoad fires onLoad when such a
 * gesture ends with the last row visible, either at finger lift or when a fling comes to rest. The
 * loading flag then blocks further loads until the owner calls setLoading(false).
 */
package com.pelmetro.uuapp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 下拉刷新 + 上拉加载更多：列表已滑到最后一行且手指向上拉动后回调一次 onLoad
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private AbsListView listView;
    /**
     * Set when onLoad fires; until the owner resets it with setLoading(false), no further load
     * happens.
     */
    private boolean loading;
    /**
     * True after a gesture travelled upward farther than the touch slop; cleared on the next
     * ACTION_DOWN and when a load fires.
     */
    private boolean pulledUp;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Looked up on each event, because children inflated from XML are added after the
        // constructor runs.
        findList();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulledUp = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A positive downY − upY means the finger moved up the screen: down at 800 px and up
            // at 700 px with a slop of 24 px counts as a pull-up.
            pulledUp = downY - ev.getY() > touchSlop;
            checkLoad();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void findList() {
        if (listView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Only the first AbsListView child is used, and its existing scroll listener is
            // replaced. If none is found, the search repeats on every event.
            if (getChildAt(i) instanceof AbsListView) {
                listView = (AbsListView) getChildAt(i);
                // 惯性滑动结束时再检查一次是否到底
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            checkLoad();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                    }
                });
                return;
            }
        }
    }

    private void checkLoad() {
        // Every precondition must hold: a pending pull-up, no load in progress, a listener, a list
        // and an adapter.
        if (!pulledUp || loading || onLoadListener == null || listView == null || listView.getAdapter() == null) {
            return;
        }
        int count = listView.getAdapter().getCount();
        // An empty list never loads. pulledUp is cleared before the callback, so the idle check
        // after a fling cannot fire a second load for the same gesture.
        if (count > 0 && listView.getLastVisiblePosition() == count - 1) {
            pulledUp = false;
            loading = true;
            onLoadListener.onLoad();
        }
    }
}
