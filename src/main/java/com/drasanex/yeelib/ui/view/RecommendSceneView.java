/*
 * Shows recommended scenes in a ViewPager, four per page, with a row of dot indicators below it.
 * setScenes rebuilds the ScenePage list and the dots, then notifies the adapter. Because the
 * adapter reports POSITION_NONE for every page, the pager drops and re-creates all its pages on
 * each notify. PageChangeListener re-marks the dots as pages change. The pager's size is fixed
 * once in initView from the screen width and dimension resources.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.models.RecommendScene;

import java.util.ArrayList;
import java.util.List;

public class RecommendSceneView extends LinearLayout {
    private final static String TAG =RecommendSceneView.class.getSimpleName();

    private List<View> pages;
    private ViewPager viewPager;
    private ScenePagerAdapter adapter;
    LinearLayout indicatorContainer;
    public RecommendSceneView(Context context) {
        super(context);
        initView();
    }

    public RecommendSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public RecommendSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {
        View view = inflate(this.getContext(), R.layout.widget_recommend_scene, this);
        viewPager = (ViewPager)view.findViewById(R.id.recommend_scene_page_view);
        indicatorContainer = (LinearLayout)view.findViewById(R.id.view_pager_index);
        pages = new ArrayList<>();
        adapter = new ScenePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        Resources resources = getContext().getResources();
        // The pager is the screen width less the margin on both sides. Its height is two image
        // heights plus the gap left beside two image widths. With a 1080 px screen, 40 px margins,
        // 300 px image width and 250 px image height: width 1000, gap 400, pager height 900.
        int width = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelSize(R.dimen.save_std_margin_h) * 2;
        int height = width - resources.getDimensionPixelSize(R.dimen.save_recommend_image_width) * 2;
        int viewPagerH = resources.getDimensionPixelSize(R.dimen.save_recommend_image_height)*2  + height;
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, viewPagerH);
        viewPager.setLayoutParams(layoutParams);
    }

    public void setScenes(List<RecommendScene> scenes, ScenePage.SceneListener listener) {
        // A null list leaves the current pages and dots untouched.
        if(scenes != null){
            pages.clear();
            indicatorContainer.removeAllViews();
            // Pages = ceil(count / 4): 9 scenes give 3 pages holding 4, 4 and 1 scenes, and 0
            // scenes give 0.
            int size = (int) Math.ceil(scenes.size() / 4.0F);
            for (int i = 0; i < size; i++) {
                ImageView iv = new ImageView(getContext());
                if (i == viewPager.getCurrentItem()) {
                    iv.setImageResource(R.drawable.icon_drasanex_page_indicator_selected);
                } else {
                    iv.setImageResource(R.drawable.icon_drasanex_page_indicator_normal);
                }
                indicatorContainer.addView(iv);
            }
            // A single page shows no dots.
            if (size == 1) {
                indicatorContainer.removeAllViews();
            }
            // An empty list still gets one empty ScenePage, so the pager is never left without
            // pages after a non-null call.
            if(size == 0){
                ScenePage page = new ScenePage(this.getContext(), scenes);
                page.setSceneListener(listener);
                pages.add(page);
            }else{
                for (int i = 0; i < size; i++) {
                    int index = i * 4;
                    // The end index is clamped to the list size. Each page receives a subList of
                    // the caller's list rather than a separate list.
                    int sp = (i+1)*4 <= scenes.size() ? (i+1)*4 : scenes.size();
                    List<RecommendScene> ss = scenes.subList(index, sp);
                    ScenePage page = new ScenePage(this.getContext(), ss);
                    page.setSceneListener(listener);
                    pages.add(page);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class ScenePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to discard every page on notifyDataSetChanged, so a rebuilt list is
            // shown in full.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            // An index outside the page list adds nothing and returns null, which destroyItem then
            // skips.
            if (position >= 0 && position <= pages.size() - 1) {
                container.addView(pages.get(position), 0);
                obj = pages.get(position);
            }
            return obj;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /** Marks the current page's dot. */
    private static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final RecommendSceneView view;

        PageChangeListener(RecommendSceneView view) {
            this.view = view;
        }

        @Override
        public void onPageSelected(int position) {
            // Only the dot whose index equals the selected page gets the selected image.
            for (int i = 0; i < view.indicatorContainer.getChildCount(); i++) {
                ((ImageView) view.indicatorContainer.getChildAt(i)).setImageResource(i == position
                        ? R.drawable.icon_drasanex_page_indicator_selected : R.drawable.icon_drasanex_page_indicator_normal);
            }
        }
    }
}
