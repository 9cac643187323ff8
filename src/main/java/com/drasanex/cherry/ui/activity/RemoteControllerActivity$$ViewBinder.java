/*
 * Binds the remote-controller screen's seventeen views by resource id into the activity's fields,
 * and clears the same fields again on unbind. bind finds each view under source and casts it to
 * its field's type. unbind resets every one of those fields to null.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

/**
 * The bound type T may be the activity or any subclass of it. Writing the fields directly only
 * works because the activity declares them without the private modifier.
 */
public class RemoteControllerActivity$$ViewBinder<T extends RemoteControllerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The pattern is the same for every field: findRequiredView locates the view under source, then
   * castView converts it to the field's declared type. The single local view is reused for each
   * pair. If a lookup fails, binding stops there, and the fields after it are left unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target field. It appears in the error raised when the id is
    // absent from the layout or the view has an incompatible type.
    view = finder.findRequiredView(source, R.id.remote_ctrl_connect_to_cloud, "field 'mConnToCloudButton'");
    target.mConnToCloudButton = finder.castView(view, R.id.remote_ctrl_connect_to_cloud, "field 'mConnToCloudButton'");
    view = finder.findRequiredView(source, R.id.remote_ctrl_subscribe, "field 'mSubscribeButton'");
    target.mSubscribeButton = finder.castView(view, R.id.remote_ctrl_subscribe, "field 'mSubscribeButton'");
    view = finder.findRequiredView(source, R.id.remote_ctrl_unsubscribe, "field 'mUnsubscribeButton'");
    target.mUnsubscribeButton = finder.castView(view, R.id.remote_ctrl_unsubscribe, "field 'mUnsubscribeButton'");
    view = finder.findRequiredView(source, R.id.remote_ctrl_firmware_upgrade, "field 'mUpgradeButton'");
    target.mUpgradeButton = finder.castView(view, R.id.remote_ctrl_firmware_upgrade, "field 'mUpgradeButton'");
    // The five numbered remote entries and their five clicked counterparts below are bound into
    // ImageView fields. Because of that, each view under these ids must be an ImageView or a
    // subclass of it.
    view = finder.findRequiredView(source, R.id.remote_button_1, "field 'mRemoteButton1'");
    target.mRemoteButton1 = finder.castView(view, R.id.remote_button_1, "field 'mRemoteButton1'");
    view = finder.findRequiredView(source, R.id.remote_button_2, "field 'mRemoteButton2'");
    target.mRemoteButton2 = finder.castView(view, R.id.remote_button_2, "field 'mRemoteButton2'");
    view = finder.findRequiredView(source, R.id.remote_button_3, "field 'mRemoteButton3'");
    target.mRemoteButton3 = finder.castView(view, R.id.remote_button_3, "field 'mRemoteButton3'");
    view = finder.findRequiredView(source, R.id.remote_button_4, "field 'mRemoteButton4'");
    target.mRemoteButton4 = finder.castView(view, R.id.remote_button_4, "field 'mRemoteButton4'");
    view = finder.findRequiredView(source, R.id.remote_button_5, "field 'mRemoteButton5'");
    target.mRemoteButton5 = finder.castView(view, R.id.remote_button_5, "field 'mRemoteButton5'");
    view = finder.findRequiredView(source, R.id.remote_button_clicked_1, "field 'mRemoteButton1Clicked'");
    target.mRemoteButton1Clicked = finder.castView(view, R.id.remote_button_clicked_1, "field 'mRemoteButton1Clicked'");
    view = finder.findRequiredView(source, R.id.remote_button_clicked_2, "field 'mRemoteButton2Clicked'");
    target.mRemoteButton2Clicked = finder.castView(view, R.id.remote_button_clicked_2, "field 'mRemoteButton2Clicked'");
    view = finder.findRequiredView(source, R.id.remote_button_clicked_3, "field 'mRemoteButton3Clicked'");
    target.mRemoteButton3Clicked = finder.castView(view, R.id.remote_button_clicked_3, "field 'mRemoteButton3Clicked'");
    view = finder.findRequiredView(source, R.id.remote_button_clicked_4, "field 'mRemoteButton4Clicked'");
    target.mRemoteButton4Clicked = finder.castView(view, R.id.remote_button_clicked_4, "field 'mRemoteButton4Clicked'");
    view = finder.findRequiredView(source, R.id.remote_button_clicked_5, "field 'mRemoteButton5Clicked'");
    target.mRemoteButton5Clicked = finder.castView(view, R.id.remote_button_clicked_5, "field 'mRemoteButton5Clicked'");
    view = finder.findRequiredView(source, R.id.remote_ctrl_firmware_current, "field 'mCurVersionView'");
    target.mCurVersionView = finder.castView(view, R.id.remote_ctrl_firmware_current, "field 'mCurVersionView'");
    view = finder.findRequiredView(source, R.id.remote_ctrl_firmware_latest, "field 'mLatestVersionView'");
    target.mLatestVersionView = finder.castView(view, R.id.remote_ctrl_firmware_latest, "field 'mLatestVersionView'");
    // This is the TextView that the activity's appendLog writes its log entries into.
    view = finder.findRequiredView(source, R.id.remote_ctrl_textViewLog, "field 'textViewLog'");
    target.textViewLog = finder.castView(view, R.id.remote_ctrl_textViewLog, "field 'textViewLog'");
  }

  /**
   * This resets exactly the seventeen fields that bind assigns. A binding added to bind needs its
   * matching null here. Listeners already set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.mConnToCloudButton = null;
    target.mSubscribeButton = null;
    target.mUnsubscribeButton = null;
    target.mUpgradeButton = null;
    target.mRemoteButton1 = null;
    target.mRemoteButton2 = null;
    target.mRemoteButton3 = null;
    target.mRemoteButton4 = null;
    target.mRemoteButton5 = null;
    target.mRemoteButton1Clicked = null;
    target.mRemoteButton2Clicked = null;
    target.mRemoteButton3Clicked = null;
    target.mRemoteButton4Clicked = null;
    target.mRemoteButton5Clicked = null;
    target.mCurVersionView = null;
    target.mLatestVersionView = null;
    target.textViewLog = null;
  }
}
