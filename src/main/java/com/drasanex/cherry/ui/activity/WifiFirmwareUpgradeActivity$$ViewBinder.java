/*
 * Copies view references from an inflated layout into the fields of a WifiFirmwareUpgradeActivity,
 * and clears them again later. bind must run after the activity's content view is set, because
 * each lookup searches source for a layout id. unbind sets every field that bind filled back to
 * null, so the views are no longer held once the activity is done with them. The quoted field text
 * is only carried into ButterKnife's error messages.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class WifiFirmwareUpgradeActivity$$ViewBinder<T extends WifiFirmwareUpgradeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each of the eleven ids, findRequiredView fails with an error naming the quoted field if
   * the layout lacks that id. castView then converts the found View to the field's declared type,
   * and fails the same way if the view is of another class. One missing or mistyped view stops the
   * bind there, and fields assigned before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.layout_upgrade_progress, "field 'mLayoutUpgrade'");
    target.mLayoutUpgrade = finder.castView(view, R.id.layout_upgrade_progress, "field 'mLayoutUpgrade'");
    view = finder.findRequiredView(source, R.id.image_view_upgrade, "field 'mImageViewUpgrade'");
    target.mImageViewUpgrade = finder.castView(view, R.id.image_view_upgrade, "field 'mImageViewUpgrade'");
    view = finder.findRequiredView(source, R.id.progress_bar_upgrade, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar_upgrade, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_already_latest_version, "field 'mAlreadyLatestVersion'");
    target.mAlreadyLatestVersion = finder.castView(view, R.id.tv_already_latest_version, "field 'mAlreadyLatestVersion'");
    view = finder.findRequiredView(source, R.id.tv_current_version, "field 'mCurrentVersion'");
    target.mCurrentVersion = finder.castView(view, R.id.tv_current_version, "field 'mCurrentVersion'");
    view = finder.findRequiredView(source, R.id.layout_latest_version, "field 'mLayoutLatestVersion'");
    target.mLayoutLatestVersion = finder.castView(view, R.id.layout_latest_version, "field 'mLayoutLatestVersion'");
    view = finder.findRequiredView(source, R.id.tv_latest_version, "field 'mLatestVersion'");
    target.mLatestVersion = finder.castView(view, R.id.tv_latest_version, "field 'mLatestVersion'");
    view = finder.findRequiredView(source, R.id.layout_release_note, "field 'mLayoutReleaseNote'");
    target.mLayoutReleaseNote = finder.castView(view, R.id.layout_release_note, "field 'mLayoutReleaseNote'");
    view = finder.findRequiredView(source, R.id.tv_release_note, "field 'mTvReleaseNote'");
    target.mTvReleaseNote = finder.castView(view, R.id.tv_release_note, "field 'mTvReleaseNote'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'mBtnConfirm'");
    target.mBtnConfirm = finder.castView(view, R.id.button_confirm, "field 'mBtnConfirm'");
  }

  /**
   * Nulls exactly the fields that bind assigns, so any field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mLayoutUpgrade = null;
    target.mImageViewUpgrade = null;
    target.mProgressBar = null;
    target.mAlreadyLatestVersion = null;
    target.mCurrentVersion = null;
    target.mLayoutLatestVersion = null;
    target.mLatestVersion = null;
    target.mLayoutReleaseNote = null;
    target.mTvReleaseNote = null;
    target.mBtnConfirm = null;
  }
}
