/*
 * Copies the views of a MonoLightActivity's layout into its package-visible fields, and clears
 * them again. bind finds each view by resource ID through the ButterKnife Finder and casts it to
 * the field's declared type. unbind sets the same sixteen fields back to null. Both methods must
 * stay in step, field for field, with the @Bind declarations in the activity, because in this code
 * bind is where those fields get their values and unbind is where they are released.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

/**
 * T is bounded by MonoLightActivity, so target exposes the fields written below without any cast
 * of the target itself.
 */
public class MonoLightActivity$$ViewBinder<T extends MonoLightActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every view here is required: findRequiredView throws when the ID is not found under source,
     * and castView throws when the view is not of the field's type. Both use the quoted field
     * description in the error text.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The ID and description are passed to both calls, so an error from either the lookup or
        // the cast names the same resource and field.
        target.mtextViewLog = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewLog, "field 'mtextViewLog'"), R.id.textViewLog, "field 'mtextViewLog'");
        target.mCurVersionView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.firmware_version_current, "field 'mCurVersionView'"), R.id.firmware_version_current, "field 'mCurVersionView'");
        target.mLatestVersionView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.firmware_version_latest, "field 'mLatestVersionView'"), R.id.firmware_version_latest, "field 'mLatestVersionView'");
        target.mProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.bright_progress_bar, "field 'mProgressBar'"), R.id.bright_progress_bar, "field 'mProgressBar'");
        target.mPowerImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.device_power_off, "field 'mPowerImageView'"), R.id.device_power_off, "field 'mPowerImageView'");
        target.mDeviceNameEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.device_rename_text, "field 'mDeviceNameEditText'"), R.id.device_rename_text, "field 'mDeviceNameEditText'");
        target.mConnToCloudButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.device_button_connect_to_cloud, "field 'mConnToCloudButton'"), R.id.device_button_connect_to_cloud, "field 'mConnToCloudButton'");
        target.mSubscribeButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.device_button_subscribe, "field 'mSubscribeButton'"), R.id.device_button_subscribe, "field 'mSubscribeButton'");
        target.mUnsubscribeButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.device_button_unsubscribe, "field 'mUnsubscribeButton'"), R.id.device_button_unsubscribe, "field 'mUnsubscribeButton'");
        target.mUpgradeButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.firmware_upgrade, "field 'mUpgradeButton'"), R.id.firmware_upgrade, "field 'mUpgradeButton'");
        target.mSaveNameButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.device_rename_save, "field 'mSaveNameButton'"), R.id.device_rename_save, "field 'mSaveNameButton'");
        target.mBtnSensor = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_light_sensor, "field 'mBtnSensor'"), R.id.button_light_sensor, "field 'mBtnSensor'");
        target.mImageSensor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sensor_enabled, "field 'mImageSensor'"), R.id.sensor_enabled, "field 'mImageSensor'");
        target.mTextSensor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sensor_value, "field 'mTextSensor'"), R.id.sensor_value, "field 'mTextSensor'");
        target.mBtnSubTopic = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_subscribe_topic, "field 'mBtnSubTopic'"), R.id.button_subscribe_topic, "field 'mBtnSubTopic'");
        // The field is declared as TextView, so this view is cast to TextView even though its ID
        // names a button; a Button would also pass, since Button extends TextView.
        target.mBtnUnsubTopic = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.button_unsubscribe_topic, "field 'mBtnUnsubTopic'"), R.id.button_unsubscribe_topic, "field 'mBtnUnsubTopic'");
    }

    /**
     * Drops each view reference set in bind, so the activity no longer holds the view tree; code
     * reading these fields afterwards sees null until bind runs again.
     */
    public void unbind(T target) {
        target.mtextViewLog = null;
        target.mCurVersionView = null;
        target.mLatestVersionView = null;
        target.mProgressBar = null;
        target.mPowerImageView = null;
        target.mDeviceNameEditText = null;
        target.mConnToCloudButton = null;
        target.mSubscribeButton = null;
        target.mUnsubscribeButton = null;
        target.mUpgradeButton = null;
        target.mSaveNameButton = null;
        target.mBtnSensor = null;
        target.mImageSensor = null;
        target.mTextSensor = null;
        target.mBtnSubTopic = null;
        target.mBtnUnsubTopic = null;
    }
}
