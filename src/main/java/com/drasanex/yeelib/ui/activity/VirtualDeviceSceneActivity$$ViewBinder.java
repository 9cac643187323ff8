/*
 * Puts the four views of the scene screen into the target activity's fields and clears them again.
 * bind finds each required view in the source by its resource id and casts it to the field's type.
 * unbind sets the same four fields back to null, so the activity must not use them after that.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.ColorsLinearLayout;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.PullDownRefreshGridView;
import com.drasanex.yeelib.ui.view.RecommendSceneView;

public class VirtualDeviceSceneActivity$$ViewBinder<T extends VirtualDeviceSceneActivity> implements ButterFork.ViewBinder<T> {
    @Override public void bind(ButterFork.Finder finder, final T target, Object source) {
        target.titleBar = (CommonTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.sceneRoot = (ColorsLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.scene_root, "field 'mSceneRoot'"), R.id.scene_root, "field 'mSceneRoot'");
        target.recommendView = (RecommendSceneView) finder.castView((View) finder.findRequiredView(source, R.id.scene_recommend_view, "field 'mRecommendView'"), R.id.scene_recommend_view, "field 'mRecommendView'");
        target.sceneListView = (PullDownRefreshGridView) finder.castView((View) finder.findRequiredView(source, R.id.personal_scene_listview, "field 'mSceneView'"), R.id.personal_scene_listview, "field 'mSceneView'");
    }

    /**
     * Clears exactly the fields that bind set; the views themselves are left as they are.
     */
    @Override public void unbind(T target) {
        target.titleBar = null;
        target.sceneRoot = null;
        target.recommendView = null;
        target.sceneListView = null;
    }
}
