/*
 * Assigns each view field of a BluetoothConnectActivity from its layout and clears them again.
 * ButterKnife.bind locates this class by the activity's class name with $$ViewBinder appended,
 * then calls bind with a Finder that searches the given source. unbind sets the same twenty fields
 * back to null so the activity stops referencing its views. The ids and casts here must match the
 * activity's @Bind annotations one for one, or binding fails at runtime.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CircleProgressView;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * The bound T extends BluetoothConnectActivity, so the fields written here must be visible to this
 * class, which is why the activity declares them without private.
 */
public class BluetoothConnectActivity$$ViewBinder<T extends BluetoothConnectActivity> implements
        ButterKnife.ViewBinder<T> {
    /**
     * Each statement follows the same pattern. findRequiredView throws if the id is missing from
     * the source, and castView throws if the found view is not the declared type. The quoted field
     * text only names the field in that error message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Example: if the layout's title_bar were a plain TextView instead of a CommonTitleBar,
        // castView would fail here and no later fields would be assigned.
        target.mTitleBar = (CommonTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.mLayoutAuth = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_auth, "field 'mLayoutAuth'"), R.id.layout_auth, "field 'mLayoutAuth'");
        // Field names and ids need not agree. The layout_upgrade_progress view is stored in
        // mLayoutUpgrade.
        target.mLayoutUpgrade = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_upgrade_progress, "field 'mLayoutUpgrade'"), R.id.layout_upgrade_progress, "field 'mLayoutUpgrade'");
        target.mLayoutLog = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_log, "field 'mLayoutLog'"), R.id.layout_log, "field 'mLayoutLog'");
        target.mProgressBar = (CircleProgressView) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar_upgrade, "field 'mProgressBar'"), R.id.progress_bar_upgrade, "field 'mProgressBar'");
        target.mConnectionStateView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.connection_state, "field 'mConnectionStateView'"), R.id.connection_state, "field 'mConnectionStateView'");
        target.mAuthorityStateView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.authority_state, "field 'mAuthorityStateView'"), R.id.authority_state, "field 'mAuthorityStateView'");
        target.mCbConnecting = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_connecting, "field 'mCbConnecting'"), R.id.cb_connecting, "field 'mCbConnecting'");
        target.mTvConnecting = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_connecting, "field 'mTvConnecting'"), R.id.tv_connecting, "field 'mTvConnecting'");
        target.mCbAuthing = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_authing, "field 'mCbAuthing'"), R.id.cb_authing, "field 'mCbAuthing'");
        target.mTvAuthing = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_authing, "field 'mTvAuthing'"), R.id.tv_authing, "field 'mTvAuthing'");
        // cb_check_update maps to mCbUpdate, and tv_check_update to mTvUpdate on the next line.
        target.mCbUpdate = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_check_update, "field 'mCbUpdate'"), R.id.cb_check_update, "field 'mCbUpdate'");
        target.mTvUpdate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_check_update, "field 'mTvUpdate'"), R.id.tv_check_update, "field 'mTvUpdate'");
        target.mCbSync = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_sync_device, "field 'mCbSync'"), R.id.cb_sync_device, "field 'mCbSync'");
        target.mTvSync = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sync_device, "field 'mTvSync'"), R.id.tv_sync_device, "field 'mTvSync'");
        target.mBtnRetry = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_retry, "field 'mBtnRetry'"), R.id.button_retry, "field 'mBtnRetry'");
        target.mConnectLog = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_connect_log, "field 'mConnectLog'"), R.id.layout_connect_log, "field 'mConnectLog'");
        target.mConnectSuccessInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_connect_success_info, "field 'mConnectSuccessInfo'"), R.id.layout_connect_success_info, "field 'mConnectSuccessInfo'");
        // image_update_view is held as mTipsView; the activity later sets its image resource.
        target.mTipsView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image_update_view, "field 'mTipsView'"), R.id.image_update_view, "field 'mTipsView'");
        target.mAuthView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.auth_tip_view, "field 'mAuthView'"), R.id.auth_tip_view, "field 'mAuthView'");
    }

    /**
     * Releases every view reference assigned in bind so a destroyed activity does not keep its
     * view hierarchy alive through these fields.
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
        target.mTipsView = null;
        target.mAuthView = null;
    }
}
