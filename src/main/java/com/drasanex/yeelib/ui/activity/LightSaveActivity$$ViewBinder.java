/*
 * Binds the four views of the LightSaveActivity layout to the activity's fields and clears them
 * again. bind looks up each layout id in source as a required view through the finder, then casts
 * it to the field's view type, passing a field description string with each id. unbind sets the
 * same four fields back to null.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.ColorsLinearLayout;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.PullDownRefreshGridView;
import com.drasanex.yeelib.ui.view.RecommendSceneView;

public class LightSaveActivity$$ViewBinder<T extends com.drasanex.yeelib.ui.activity.LightSaveActivity> implements ButterFork.ViewBinder<T> {
  @Override public void bind(ButterFork.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.titleBar = (CommonTitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.scene_root, "field 'mSceneRoot'");
    target.sceneRoot = (ColorsLinearLayout) finder.castView(view, R.id.scene_root, "field 'mSceneRoot'");
    view = (View) finder.findRequiredView(source, R.id.scene_recommend_view, "field 'mRecommendView'");
    target.recommendView = (RecommendSceneView) finder.castView(view, R.id.scene_recommend_view, "field 'mRecommendView'");
    view = (View) finder.findRequiredView(source, R.id.personal_scene_listview, "field 'mSceneView'");
    target.sceneListView = (PullDownRefreshGridView) finder.castView(view, R.id.personal_scene_listview, "field 'mSceneView'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.sceneRoot = null;
    target.recommendView = null;
    target.sceneListView = null;
  }
}
