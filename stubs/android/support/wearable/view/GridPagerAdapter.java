package android.support.wearable.view;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the old Wearable Support Library's GridPagerAdapter: the pages of a GridViewPager, by row and column. */
public abstract class GridPagerAdapter {

    public static final Point POSITION_NONE = new Point(-1, -1);

    GridViewPager mPager;

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public abstract Object instantiateItem(ViewGroup container, int row, int column);

    public abstract void destroyItem(ViewGroup container, int row, int column, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Point getItemPosition(Object object);

    public void notifyDataSetChanged() {
        if (mPager != null) {
            mPager.dataSetChanged();
        }
    }
}
