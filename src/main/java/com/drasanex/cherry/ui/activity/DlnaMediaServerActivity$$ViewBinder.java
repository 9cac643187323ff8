/*
 * Binds the three views of DlnaMediaServerActivity's layout into its fields: bind looks each id up
 * in source and casts it to the field's type, and unbind sets the same three fields back to null.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class DlnaMediaServerActivity$$ViewBinder<T extends DlnaMediaServerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field text names
    // the field in that error; castView fails the same way on a view of the wrong type.
    view = finder.findRequiredView(source, R.id.dlna_media_server_browser, "field 'mLvServerBrowser'");
    target.mLvServerBrowser = finder.castView(view, R.id.dlna_media_server_browser, "field 'mLvServerBrowser'");
    view = finder.findRequiredView(source, R.id.btn_dlna_server_browse, "field 'mBtnServerBrowse'");
    target.mBtnServerBrowse = finder.castView(view, R.id.btn_dlna_server_browse, "field 'mBtnServerBrowse'");
    view = finder.findRequiredView(source, R.id.btn_dlna_server_up_level, "field 'mBtnUpLevel'");
    target.mBtnUpLevel = finder.castView(view, R.id.btn_dlna_server_up_level, "field 'mBtnUpLevel'");
  }

  @Override public void unbind(T target) {
    target.mLvServerBrowser = null;
    target.mBtnServerBrowse = null;
    target.mBtnUpLevel = null;
  }
}
