/*
 * A list with a pull-to-refresh header and a pull-up load-more footer. onTouchEvent tracks raw Y
 * between moves, grows the header at the top or the footer's bottom margin at the bottom, and on
 * release decides whether to start a refresh or a load, then springs the view back with a shared
 * Scroller that computeScroll drives. The caller ends each cycle with stopRefresh or stopLoadMore.
 * initView adds the header, and setAdapter adds the footer once.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.drasanex.yeelib.R;

public class FeedbackListView extends ListView {
    private float lastTouchY;
    private Scroller scroller;

    private FeedbackListener listener;

    private RefreshHeaderView headerView;
    RelativeLayout headerContent;
    /**
     * Visible header height past which a release starts a refresh; it is package-private and never
     * assigned in this class.
     */
    int headerTriggerHeight;

    private LoadMoreFooterView footerView;

    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    private boolean pullLoadEnabled;
    private boolean loadingMore;

    private boolean footerAdded = false;

    /**
     * 0 makes the scroller animate the header height, 1 the footer's bottom margin.
     */
    private int scrollMode;

    public FeedbackListView(Context context) {
        super(context);
        initView(context);
    }

    public FeedbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedbackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * State 1 is set past the trigger height and 0 below it; while a refresh runs the state is
     * left as it is.
     */
    private void updateHeaderHeight(float deltaY) {
        headerView.setVisiableHeight((int) deltaY + headerView.getVisiableHeight());
        if (pullRefreshEnabled) {
            if (!refreshing) {
                if (headerView.getVisiableHeight() > headerTriggerHeight) {
                    headerView.setState(1);
                } else {
                    headerView.setState(0);
                }
            }
        }
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        headerView = new RefreshHeaderView(context);
        footerView = new LoadMoreFooterView(context);

        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new FeedbackHeaderLayoutListener(this));

        addHeaderView(headerView);
    }

    private void resetHeader() {
        int height = headerView.getVisiableHeight();
        // Nothing to animate when the header is already hidden, or when a refresh runs and the
        // header is at or below the trigger height.
        if (refreshing && height <= headerTriggerHeight || height == 0) {
            return;
        }

        // While refreshing, the header settles at the trigger height instead of closing; height
        // 300 with trigger 120 scrolls by -180 over 400 ms.
        int finalHeight = 0;
        if (refreshing && height > headerTriggerHeight) {
            finalHeight = headerTriggerHeight;
        }

        scrollMode = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);

        invalidate();
    }

    private void updateFooterHeight(float deltaY) {
        // The footer's pull is stored as its bottom margin; past 100 pixels it enters state 1,
        // otherwise 0, but only when loading is enabled and idle.
        int height = footerView.getBottomMargin() + (int) deltaY;
        if (pullLoadEnabled && !loadingMore) {
            if (height > 100) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooter() {
        int bot = footerView.getBottomMargin();
        if (bot > 0) {
            scrollMode = 1;
            // Springs the margin back to 0 over 400 ms.
            scroller.startScroll(0, bot, 0, -bot, 400);
            invalidate();
        }
    }

    final void startLoadMore() {
        loadingMore = true;
        footerView.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** Ends the refresh that onRefresh started: the header springs back and can trigger again. */
    public void stopRefresh() {
        if (refreshing == true) {
            refreshing = false;
            resetHeader();
        }
    }

    public void stopLoadMore() {
        if (loadingMore == true) {
            loadingMore = false;
            footerView.setState(0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current Y to the target chosen by scrollMode and
        // schedules another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 lets the list report the full height of its
        // rows instead of the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The adapter wrapped by ListView counts the header and footer too, so total - 1 is the
        // footer's position.
        int total = this.getAdapter().getCount();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Release at the top starts a refresh only past the trigger height; either way the
                // header springs back.
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled
                            && headerView.getVisiableHeight() > headerTriggerHeight) {
                        refreshing = true;
                        headerView.setState(2);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }

                    resetHeader();
                } else if (getLastVisiblePosition() == total - 1) {
                    // A load starts only when it is enabled, none is already running, and the
                    // footer was pulled more than 100 pixels.
                    if (pullLoadEnabled && !loadingMore && footerView.getBottomMargin() > 100) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is halved, so the header or footer moves half as far as the finger. At
                // the top the header grows on a downward pull and shrinks while it is still
                // showing.
                float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();

                if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / 2);
                } else if (getLastVisiblePosition() == total - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / 2);
                }
                break;
            default:
                break;
        }
        // The base ListView still receives every event, so the list also scrolls normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Repeated setAdapter calls add the footer only once.
        if (footerAdded == false) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (pullLoadEnabled == false) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            // Enabling clears any pending load, shows the footer and installs its click listener.
            loadingMore = false;
            footerView.show();
            footerView.setState(0);
            footerView.setOnClickListener(new FeedbackFooterClickListener(this));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (pullRefreshEnabled == false) {
            headerView.setVisibility(View.INVISIBLE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setXListViewListener(FeedbackListener l) {
        listener = l;
    }

    public interface FeedbackListener {
        public void onRefresh();
        public void onLoadMore();
    }
}
