package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Wearable Support Library's GridViewPager: one page per row (the row's first
 * column), stacked downwards; the current row is scrolled to the top. A vertical drag scrolls the
 * pages, and on release the nearest row snaps to the top and becomes the current one.
 */
public class GridViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final List<Object> mItems = new ArrayList<>();
    private GridPagerAdapter mAdapter;
    private OnPageChangeListener mListener;
    private int mRow;
    private float mLastY;
    private boolean mDragging;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridPagerAdapter adapter) {
        mAdapter = adapter;
        adapter.mPager = this;
        dataSetChanged();
    }

    public GridPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Destroys the pages at POSITION_NONE and past the last row, then instantiates the missing rows. */
    void dataSetChanged() {
        int rows = mAdapter.getRowCount();
        for (int row = 0; row < mItems.size(); row++) {
            if (row >= rows || mAdapter.getItemPosition(mItems.get(row)).equals(GridPagerAdapter.POSITION_NONE)) {
                mAdapter.destroyItem(this, row, 0, mItems.get(row));
                mItems.set(row, null);
            }
        }
        mItems.subList(Math.min(rows, mItems.size()), mItems.size()).clear();
        // Every row is built at once and kept, unlike the real GridViewPager, which keeps only the
        // pages near the current one.
        for (int row = 0; row < rows; row++) {
            if (row == mItems.size()) {
                mItems.add(null);
            }
            if (mItems.get(row) == null) {
                mItems.set(row, mAdapter.instantiateItem(this, row, 0));
            }
        }
        mRow = Math.max(0, Math.min(mRow, rows - 1));
        requestLayout();
    }

    private View pageAt(int row) {
        for (int i = 0; i < getChildCount(); i++) {
            if (mAdapter.isViewFromObject(getChildAt(i), mItems.get(row))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = 0;
        for (int row = 0; row < mItems.size(); row++) {
            View page = pageAt(row);
            if (page != null) {
                if (row == mRow && !mDragging) {
                    scrollTo(0, y);
                }
                page.layout(0, y, page.getMeasuredWidth(), y + page.getMeasuredHeight());
                y += page.getMeasuredHeight();
            }
        }
        if (mListener != null && getChildCount() > 0) {
            // Offsets are always zero here, whereas the real pager reports fractional offsets
            // throughout a drag.
            mListener.onPageScrolled(mRow, 0, 0f, 0f, 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - mLastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mListener != null) {
                    mListener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                mDragging = true;
                // The content follows the finger with no fling or settling animation, and
                // SCROLL_STATE_SETTLING is never reported, unlike the real pager.
                scrollBy(0, (int) (mLastY - event.getY()));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                for (int row = 0; row < mItems.size(); row++) {
                    View page = pageAt(row), current = pageAt(mRow);
                    if (page != null && (current == null
                            || Math.abs(page.getTop() - getScrollY()) < Math.abs(current.getTop() - getScrollY()))) {
                        mRow = row;
                    }
                }
                requestLayout();
                if (mListener != null) {
                    mListener.onPageScrolled(mRow, 0, 0f, 0f, 0, 0);
                    // This is called on every release, even when the row is unchanged, while the
                    // real pager reports only a change of page.
                    mListener.onPageSelected(mRow, 0);
                    mListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
                break;
            default:
                mLastY = event.getY();
                break;
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels,
                int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }
}
