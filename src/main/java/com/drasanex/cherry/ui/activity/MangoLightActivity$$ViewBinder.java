/*
 * Copies views from a layout into the fields of a MangoLightActivity and clears them again. bind
 * receives a finder and a source and looks up each of eighteen view ids in turn. It casts each
 * view to the declared type of its field and stores it on the target. unbind sets the same
 * eighteen fields back to null. The lookups run in declaration order, so the first id missing from
 * the layout stops binding and leaves the later fields unset.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

/**
 * The type parameter accepts subclasses of the activity. The fields it writes are package-private,
 * so this binder must stay in the activity's package.
 */
public class MangoLightActivity$$ViewBinder<T extends MangoLightActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that carries the quoted field description if source has
   * no view with that id. castView fails the same way when the view is not of the field's type. A
   * layout change therefore shows up when bind runs, not later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the one local: look the view up by id, then cast it and assign it to the
    // field named in the description string.
    view = finder.findRequiredView(source, R.id.textViewLog, "field 'mtextViewLog'");
    target.mtextViewLog = finder.castView(view, R.id.textViewLog, "field 'mtextViewLog'");
    view = finder.findRequiredView(source, R.id.firmware_version_current, "field 'mCurVersionView'");
    target.mCurVersionView = finder.castView(view, R.id.firmware_version_current, "field 'mCurVersionView'");
    view = finder.findRequiredView(source, R.id.firmware_version_latest, "field 'mLatestVersionView'");
    target.mLatestVersionView = finder.castView(view, R.id.firmware_version_latest, "field 'mLatestVersionView'");
    view = finder.findRequiredView(source, R.id.bright_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.bright_progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.device_power_off, "field 'mPowerImageView'");
    target.mPowerImageView = finder.castView(view, R.id.device_power_off, "field 'mPowerImageView'");
    view = finder.findRequiredView(source, R.id.device_rename_text, "field 'mDeviceNameEditText'");
    target.mDeviceNameEditText = finder.castView(view, R.id.device_rename_text, "field 'mDeviceNameEditText'");
    view = finder.findRequiredView(source, R.id.firmware_upgrade, "field 'mUpgradeButton'");
    target.mUpgradeButton = finder.castView(view, R.id.firmware_upgrade, "field 'mUpgradeButton'");
    view = finder.findRequiredView(source, R.id.device_rename_save, "field 'mSaveNameButton'");
    target.mSaveNameButton = finder.castView(view, R.id.device_rename_save, "field 'mSaveNameButton'");
    view = finder.findRequiredView(source, R.id.button_light_sensor, "field 'mBtnSensor'");
    target.mBtnSensor = finder.castView(view, R.id.button_light_sensor, "field 'mBtnSensor'");
    view = finder.findRequiredView(source, R.id.sensor_enabled, "field 'mImageSensor'");
    target.mImageSensor = finder.castView(view, R.id.sensor_enabled, "field 'mImageSensor'");
    view = finder.findRequiredView(source, R.id.sensor_value, "field 'mTextSensor'");
    target.mTextSensor = finder.castView(view, R.id.sensor_value, "field 'mTextSensor'");
    view = finder.findRequiredView(source, R.id.button_subscribe_topic, "field 'mBtnSubTopic'");
    target.mBtnSubTopic = finder.castView(view, R.id.button_subscribe_topic, "field 'mBtnSubTopic'");
    // The cast target comes from the field's declared type, TextView here. Any Button in the
    // layout under this id still passes, because Button extends TextView.
    view = finder.findRequiredView(source, R.id.button_unsubscribe_topic, "field 'mBtnUnsubTopic'");
    target.mBtnUnsubTopic = finder.castView(view, R.id.button_unsubscribe_topic, "field 'mBtnUnsubTopic'");
    view = finder.findRequiredView(source, R.id.btn_mango_start_pomodoro, "field 'mBtnStartPomo'");
    target.mBtnStartPomo = finder.castView(view, R.id.btn_mango_start_pomodoro, "field 'mBtnStartPomo'");
    view = finder.findRequiredView(source, R.id.btn_mango_stop_pomodoro, "field 'mBtnStopPomo'");
    target.mBtnStopPomo = finder.castView(view, R.id.btn_mango_stop_pomodoro, "field 'mBtnStopPomo'");
    view = finder.findRequiredView(source, R.id.btn_mango_clear_pomodoro_records, "field 'mBtnClearRecords'");
    target.mBtnClearRecords = finder.castView(view, R.id.btn_mango_clear_pomodoro_records, "field 'mBtnClearRecords'");
    view = finder.findRequiredView(source, R.id.btn_mango_get_pomodoro_status, "field 'mBtnGetStatus'");
    target.mBtnGetStatus = finder.castView(view, R.id.btn_mango_get_pomodoro_status, "field 'mBtnGetStatus'");
    view = finder.findRequiredView(source, R.id.btn_mango_get_pomodoro_records, "field 'mBtnGetRecords'");
    target.mBtnGetRecords = finder.castView(view, R.id.btn_mango_get_pomodoro_records, "field 'mBtnGetRecords'");
  }

  /**
   * Only drops the target's references to the views, in the same order bind set them. The views
   * themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.mtextViewLog = null;
    target.mCurVersionView = null;
    target.mLatestVersionView = null;
    target.mProgressBar = null;
    target.mPowerImageView = null;
    target.mDeviceNameEditText = null;
    target.mUpgradeButton = null;
    target.mSaveNameButton = null;
    target.mBtnSensor = null;
    target.mImageSensor = null;
    target.mTextSensor = null;
    target.mBtnSubTopic = null;
    target.mBtnUnsubTopic = null;
    target.mBtnStartPomo = null;
    target.mBtnStopPomo = null;
    target.mBtnClearRecords = null;
    target.mBtnGetStatus = null;
    target.mBtnGetRecords = null;
  }
}
