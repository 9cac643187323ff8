/*
 * Lets a GridView carry a full-width header. Whenever a header is set, setAdapter wraps the
 * caller's adapter in HeaderAdapter, which puts one extra row in front of the items: the header in
 * the first cell and blank fillers of the same height in the rest. The header sits in a
 * FrameLayout that is measured at the grid's inner width, so it spans the row even though the grid
 * offers it only one column. addHeaderView re-applies a stored adapter, so the two calls may come
 * in either order.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A GridView with a header view that spans the first row and scrolls with the items. */
public class ScrollGridView extends GridView {
    private View header;
    private FrameLayout headerCell;
    /**
     * The caller's unwrapped adapter, kept so that a later addHeaderView can wrap it.
     */
    private ListAdapter adapter;

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        header = view;
        headerCell = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Forces the cell to the grid's last measured width minus its horizontal padding,
                // replacing the column width the grid's spec would give; for example, a grid 1080
                // px wide with 24 px padding on each side gives 1032.
                int width = ScrollGridView.this.getMeasuredWidth() - ScrollGridView.this.getPaddingLeft()
                        - ScrollGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        headerCell.addView(view);
        // Setting the stored adapter again wraps it, now that a header exists.
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    /** Lays the header out again after its height changed. */
    public void updateHeaderLayout() {
        if (headerCell != null) {
            // The header cell is asked to lay out before the grid, so the header's new height and
            // the filler cells that copy it are measured again.
            headerCell.requestLayout();
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Wraps only when both a header and an adapter exist; a null adapter, or any adapter set
        // while there is no header, passes through unchanged.
        super.setAdapter(header == null || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    /** The header in the first cell, empty cells as high as the header for the rest of the first row, then the items. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            // Forwards the inner adapter's change notices, so the grid refreshes when the items
            // change.
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int columns() {
            // Before its first layout, getNumColumns can return AUTO_FIT, which is -1; the max
            // keeps the header row at least one cell wide.
            return Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            // With 3 columns and 10 items there are 13 positions: 0 to 2 form the header row, and
            // item i sits at position i + 3.
            return columns() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns() ? null : items.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : items.getItemId(position - columns());
        }

        @Override
        public int getViewTypeCount() {
            // Adds two view types after the inner adapter's own, one for the header and one for
            // the fillers, so recycling never hands an item view to a header-row cell.
            return items.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < columns()) {
                // For example, if the inner adapter has types 0 and 1, the header is type 2 and
                // the fillers are type 3.
                return position == 0 ? items.getViewTypeCount() : items.getViewTypeCount() + 1;
            }
            return items.getItemViewType(position - columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // Always returns the same header cell instance and ignores convertView.
                return headerCell;
            } else if (position < columns()) {
                // A recycled filler is reused as it is. A new filler takes the width it is offered
                // and copies the header cell's measured height, so the whole first row is one
                // height.
                return convertView != null ? convertView : new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerCell.getMeasuredHeight());
                    }
                };
            }
            // Item positions are shifted back by the column count before they reach the inner
            // adapter.
            return items.getView(position - columns(), convertView, parent);
        }
    }
}
