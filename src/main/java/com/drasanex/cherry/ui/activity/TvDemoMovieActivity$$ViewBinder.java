/*
 * Wires the movie activity's eight views into its fields. bind looks up each view in the source by
 * resource id and casts it to the field's type. unbind sets the same eight fields back to null.
 * Every lookup is required, so ButterKnife fails with the quoted field description when the layout
 * lacks that id. For that reason bind must run after the layout is set and before any field is
 * read.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.drasanex.cherry.R;

public class TvDemoMovieActivity$$ViewBinder<T extends TvDemoMovieActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {

    View view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");

    view = finder.findRequiredView(source, R.id.list_video, "field 'mVideoList'");
    target.mVideoList = finder.castView(view, R.id.list_video, "field 'mVideoList'");

    view = finder.findRequiredView(source, R.id.view_video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.view_video, "field 'mVideoView'");

    view = finder.findRequiredView(source, R.id.seek_bar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seek_bar, "field 'mSeekBar'");

    view = finder.findRequiredView(source, R.id.btn_list, "field 'mBtnList'");
    target.mBtnList = finder.castView(view, R.id.btn_list, "field 'mBtnList'");

    view = finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'");
    target.mBtnPlay = finder.castView(view, R.id.btn_play, "field 'mBtnPlay'");

    view = finder.findRequiredView(source, R.id.btn_pause, "field 'mBtnPause'");
    target.mBtnPause = finder.castView(view, R.id.btn_pause, "field 'mBtnPause'");

    view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop'");
    target.mBtnStop = finder.castView(view, R.id.btn_stop, "field 'mBtnStop'");
  }

  /**
   * Clearing the fields drops the references to views of a layout that is going away, so later
   * reads see null rather than stale views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mVideoList = null;
    target.mVideoView = null;
    target.mSeekBar = null;
    target.mBtnList = null;
    target.mBtnPlay = null;
    target.mBtnPause = null;
    target.mBtnStop = null;
  }
}
