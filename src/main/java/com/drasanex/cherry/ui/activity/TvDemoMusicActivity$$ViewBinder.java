/*
 * Wires the music activity's six views into its fields. bind looks up each required view in the
 * source by resource id and casts it into the target's field, failing with the quoted field
 * description if the layout lacks the id. unbind nulls the same six fields.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.drasanex.cherry.R;

public class TvDemoMusicActivity$$ViewBinder<T extends TvDemoMusicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {

    View view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");

    view = finder.findRequiredView(source, R.id.list_audio, "field 'mAudioList'");
    target.mAudioList = finder.castView(view, R.id.list_audio, "field 'mAudioList'");

    view = finder.findRequiredView(source, R.id.seek_bar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seek_bar, "field 'mSeekBar'");

    view = finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'");
    target.mBtnPlay = finder.castView(view, R.id.btn_play, "field 'mBtnPlay'");

    view = finder.findRequiredView(source, R.id.btn_pause, "field 'mBtnPause'");
    target.mBtnPause = finder.castView(view, R.id.btn_pause, "field 'mBtnPause'");

    view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop'");
    target.mBtnStop = finder.castView(view, R.id.btn_stop, "field 'mBtnStop'");
  }

  /**
   * Nulling the fields releases the activity's hold on views of a layout that is going away.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mAudioList = null;
    target.mSeekBar = null;
    target.mBtnPlay = null;
    target.mBtnPause = null;
    target.mBtnStop = null;
  }
}
