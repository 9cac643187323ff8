/*
 * Shows a two-page swipeable welcome guide over a two-colour gradient background whose colours and
 * direction come from the launching intent. onCreate reads the intent extras and builds the
 * background, then initPages inflates each layout of pageLayouts into pageViews and hands them to
 * a ViewPager through GuidePagerAdapter, and initIndicators adds one dot per page. initIndicators
 * sizes its array from pageViews, so it must run after initPages. The page-change listener marks
 * only the dot at the current position as selected. The guide closes through the start button on
 * the second page, since back presses do nothing.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.ui.activity.BaseActivity;

import java.util.ArrayList;

public class WelcomeGuideActivity extends BaseActivity
{
    /**
     * Gradient direction flag: 1 selects bottom-left to top-right, and any other value top-left to
     * bottom-right (see createBackground).
     */
    private int orientation;
    /**
     * Start and end colours of the background gradient, taken from the intent or else from the
     * first entries of the first two MainActivity.GRADIENT_COLORS rows.
     */
    private int firstColor;
    private int secondColor;

    /**
     * One inflated view per entry of pageLayouts, in the same order; the adapter and the indicator
     * loop both rely on this size and order.
     */
    ArrayList<View> pageViews;

    /**
     * Page dots, index-aligned with pageViews.
     */
    ImageView[] indicators;

    ViewPager viewPager;
    private LinearLayout indicatorContainer;

    /**
     * Layouts of the guide pages; the layout at index 1 must contain a btn_start view, which
     * initPages wires to close the guide.
     */
    static final int[] pageLayouts = new int[]
    {
        R.layout.welcom_guide_page1,
        R.layout.welcom_guide_page2
    };

    /**
     * Left empty so the back key cannot dismiss the guide; only the start button on the last page
     * closes it.
     */
    @Override
    public void onBackPressed()
    {
        // disable this action.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        initWindow();
        setContentView(R.layout.welcome_guide_activity);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Missing extras fall back to orientation 1 and the default colours, so a background can
        // always be built.
        orientation = intent.getIntExtra("orientation", 1);
        firstColor = intent.getIntExtra("first_color", MainActivity.GRADIENT_COLORS[0][0]);
        secondColor = intent.getIntExtra("second_color", MainActivity.GRADIENT_COLORS[1][0]);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorContainer = (LinearLayout) findViewById(R.id.view_page_indicator);

        // Must follow the extra reads above, since createBackground uses orientation and both
        // colours.
        findViewById(R.id.welcome_background).setBackground(createBackground());

        // initPages fills pageViews, which initIndicators needs for its count.
        initPages();
        initIndicators();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    private void initPages()
    {
        pageViews = new ArrayList<>();

        for (int i = 0; i < pageLayouts.length; ++i)
        {
            // Inflated without a parent; the ViewPager attaches it later in instantiateItem.
            View v = LayoutInflater.from(this).inflate(pageLayouts[i], null);

            // Only the page at index 1 gets the start-button handler, so adding pages after it
            // would keep the button on page two.
            if (i == 1)
            {
                View bV = v.findViewById(R.id.btn_start);
                bV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //click to enter
                        finish();
                    }
                });
            }

            pageViews.add(v);
        }

        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // For example, with two pages and position 1, dot 0 gets the normal drawable and
                // dot 1 the selected one.
                for (int i = 0; i < pageViews.size(); i++)
                {
                    if (position == i)
                    {
                        indicators[i].setBackgroundResource(R.drawable.page_indicator_selected);
                    }
                    else
                    {
                        indicators[i].setBackgroundResource(R.drawable.page_indicator_normal);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void initIndicators()
    {
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++)
        {
            ImageView imageView = new ImageView(this);

            // Each dot is 15 dp square with 2 dp side margins, converted to pixels for the screen
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(this, 15.0F), DisplayUtils.dpToPx(this, 15.0F));
            params.setMargins(DisplayUtils.dpToPx(this, 2.0F), 0,
                    DisplayUtils.dpToPx(this, 2.0F), 0);

            imageView.setLayoutParams(params);

            indicators[i] = imageView;

            // The first dot starts selected to match setCurrentItem(0).
            if (i == 0)
            {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_selected);
            }
            else
            {
                indicators[i]
                        .setBackgroundResource(R.drawable.page_indicator_normal);
            }

            indicatorContainer.addView(indicators[i]);
        }
    }

    /**
     * Serves the pre-inflated pageViews instead of building views per position, so each page keeps
     * its views and click listener across swipes.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns no saved state, as the pages are rebuilt in onCreate.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * Builds a linear gradient from firstColor to secondColor; orientation 1 gives BL_TR, anything
     * else TL_BR.
     */
    public GradientDrawable createBackground()
    {
        GradientDrawable.Orientation orientation = this.orientation == 1 ? GradientDrawable.Orientation.BL_TR : GradientDrawable.Orientation.TL_BR;

        return new GradientDrawable(orientation, new int[] 
        {
            firstColor, secondColor
        });
    }
}
