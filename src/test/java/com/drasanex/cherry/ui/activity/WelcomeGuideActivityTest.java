/*
 * Checks the two-page welcome guide. The pager has two pages, the background gradient takes the
 * first colour of each of MainActivity's first two GRADIENT_COLORS rows, and the indicator dots
 * follow the current page. The back key must leave the activity open, and only the start button
 * must finish it.
 */
package com.drasanex.cherry.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.drasanex.cherry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideActivityTest {
    /**
     * Reports which drawable resource the i-th dot's background was made from. This lets a
     * selected dot be told apart from a normal one.
     */
    private static int drawableOf(LinearLayout dots, int i) {
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void twoPagesOverTheGradientWithDotsFollowingThePage() {
        WelcomeGuideActivity activity = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.view_page_indicator);

        assertEquals(2, pager.getAdapter().getCount());
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.welcome_background).getBackground();
        assertArrayEquals(new int[]{MainActivity.GRADIENT_COLORS[0][0], MainActivity.GRADIENT_COLORS[1][0]}, background.getColors());
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.page_indicator_selected, drawableOf(dots, 0));
        assertEquals(R.drawable.page_indicator_normal, drawableOf(dots, 1));

        // Moving to page 1 must swap the two dot drawables. The looper is idled first, so the
        // page-change callback has run before the check.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.page_indicator_normal, drawableOf(dots, 0));
        assertEquals(R.drawable.page_indicator_selected, drawableOf(dots, 1));

        // Back must not finish the guide; the start button must.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(activity.isFinishing());
    }
}
