/*
 * Assigns the two labels and two buttons of a DlnaMediaRenderActivity from its layout in bind, and
 * sets all four back to null in unbind. Each lookup fails with the field's name if the id is
 * missing or the view has the wrong type.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.drasanex.cherry.R;

public class DlnaMediaRenderActivity$$ViewBinder<T extends DlnaMediaRenderActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    // The two labels come first and then the two buttons, the same order in which the fields are
    // declared.
    view = finder.findRequiredView(source, R.id.dlna_device_friendly_name, "field 'mTvRenderName'");
    target.mTvRenderName = finder.castView(view, R.id.dlna_device_friendly_name, "field 'mTvRenderName'");
    view = finder.findRequiredView(source, R.id.dlna_device_type, "field 'mTvDeviceType'");
    target.mTvDeviceType = finder.castView(view, R.id.dlna_device_type, "field 'mTvDeviceType'");
    view = finder.findRequiredView(source, R.id.btn_dlna_render_play, "field 'mBtnRenderPlay'");
    target.mBtnRenderPlay = finder.castView(view, R.id.btn_dlna_render_play, "field 'mBtnRenderPlay'");
    view = finder.findRequiredView(source, R.id.btn_dlna_render_stop, "field 'mBtnRenderStop'");
    target.mBtnRenderStop = finder.castView(view, R.id.btn_dlna_render_stop, "field 'mBtnRenderStop'");
  }

  @Override
  public void unbind(T target) {
    // After this, reading any of the four fields gives null until the next bind.
    target.mTvRenderName = null;
    target.mTvDeviceType = null;
    target.mBtnRenderPlay = null;
    target.mBtnRenderStop = null;
  }
}
