/*
 * Connects the view fields of a CherryConnectActivity to the views in its inflated layout, and
 * clears them again. bind looks up each id in source with findRequiredView, casts the result to
 * the field's declared type with castView, and assigns it to the field. unbind sets the same
 * eighteen fields back to null. The quoted field name passed with each lookup goes into the error
 * message, so a missing view or wrong type names the field it was meant for.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CircleProgressView;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * The type parameter accepts the activity or any subclass, so one binder serves both, since the
 * fields are reached through the CherryConnectActivity type.
 */
public class CherryConnectActivity$$ViewBinder<T extends CherryConnectActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    // One local is reused for every lookup; it only holds the raw View between the find and the
    // cast.
    View view;
    // Each binding is a pair of calls: findRequiredView fails if the id is absent from source,
    // then castView fails if the view is not the field's type.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.layout_auth, "field 'mLayoutAuth'");
    target.mLayoutAuth = finder.castView(view, R.id.layout_auth, "field 'mLayoutAuth'");
    view = finder.findRequiredView(source, R.id.layout_upgrade_progress, "field 'mLayoutUpgrade'");
    target.mLayoutUpgrade = finder.castView(view, R.id.layout_upgrade_progress, "field 'mLayoutUpgrade'");
    view = finder.findRequiredView(source, R.id.layout_log, "field 'mLayoutLog'");
    target.mLayoutLog = finder.castView(view, R.id.layout_log, "field 'mLayoutLog'");
    // castView infers its target type from the assignment, so this view must really be a
    // CircleProgressView in the layout.
    view = finder.findRequiredView(source, R.id.progress_bar_upgrade, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar_upgrade, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.connection_state, "field 'mConnectionStateView'");
    target.mConnectionStateView = finder.castView(view, R.id.connection_state, "field 'mConnectionStateView'");
    view = finder.findRequiredView(source, R.id.authority_state, "field 'mAuthorityStateView'");
    target.mAuthorityStateView = finder.castView(view, R.id.authority_state, "field 'mAuthorityStateView'");
    // From here the lookups come in check box and label pairs, one pair per step: connecting,
    // authorizing, checking for updates and syncing.
    view = finder.findRequiredView(source, R.id.cb_connecting, "field 'mCbConnecting'");
    target.mCbConnecting = finder.castView(view, R.id.cb_connecting, "field 'mCbConnecting'");
    view = finder.findRequiredView(source, R.id.tv_connecting, "field 'mTvConnecting'");
    target.mTvConnecting = finder.castView(view, R.id.tv_connecting, "field 'mTvConnecting'");
    view = finder.findRequiredView(source, R.id.cb_authing, "field 'mCbAuthing'");
    target.mCbAuthing = finder.castView(view, R.id.cb_authing, "field 'mCbAuthing'");
    view = finder.findRequiredView(source, R.id.tv_authing, "field 'mTvAuthing'");
    target.mTvAuthing = finder.castView(view, R.id.tv_authing, "field 'mTvAuthing'");
    view = finder.findRequiredView(source, R.id.cb_check_update, "field 'mCbUpdate'");
    target.mCbUpdate = finder.castView(view, R.id.cb_check_update, "field 'mCbUpdate'");
    view = finder.findRequiredView(source, R.id.tv_check_update, "field 'mTvUpdate'");
    target.mTvUpdate = finder.castView(view, R.id.tv_check_update, "field 'mTvUpdate'");
    view = finder.findRequiredView(source, R.id.cb_sync_device, "field 'mCbSync'");
    target.mCbSync = finder.castView(view, R.id.cb_sync_device, "field 'mCbSync'");
    view = finder.findRequiredView(source, R.id.tv_sync_device, "field 'mTvSync'");
    target.mTvSync = finder.castView(view, R.id.tv_sync_device, "field 'mTvSync'");
    view = finder.findRequiredView(source, R.id.button_retry, "field 'mBtnRetry'");
    target.mBtnRetry = finder.castView(view, R.id.button_retry, "field 'mBtnRetry'");
    view = finder.findRequiredView(source, R.id.layout_connect_log, "field 'mConnectLog'");
    target.mConnectLog = finder.castView(view, R.id.layout_connect_log, "field 'mConnectLog'");
    // This last binding follows the order of the fields in the activity's class only loosely; bind
    // order does not matter because each lookup is independent.
    view = finder.findRequiredView(source, R.id.layout_connect_success_info, "field 'mConnectSuccessInfo'");
    target.mConnectSuccessInfo = finder.castView(view, R.id.layout_connect_success_info, "field 'mConnectSuccessInfo'");
  }

  /**
   * After unbind the activity holds no view references, so any field read before the next bind
   * sees null.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mLayoutAuth = null;
    target.mLayoutUpgrade = null;
    target.mLayoutLog = null;
    target.mProgressBar = null;
    target.mConnectionStateView = null;
    target.mAuthorityStateView = null;
    target.mCbConnecting = null;
    target.mTvConnecting = null;
    target.mCbAuthing = null;
    target.mTvAuthing = null;
    target.mCbUpdate = null;
    target.mTvUpdate = null;
    target.mCbSync = null;
    target.mTvSync = null;
    target.mBtnRetry = null;
    target.mConnectLog = null;
    target.mConnectSuccessInfo = null;
  }
}
