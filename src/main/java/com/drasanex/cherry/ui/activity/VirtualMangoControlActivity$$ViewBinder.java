/*
 * Connects the control activity's view fields to the views in its inflated layout. bind looks up
 * each of 26 required view ids in the source, casts each view to the type of its field and stores
 * it in the target. unbind sets the same 26 fields back to null in the same order. bind has to run
 * after the layout is set, or the first lookup fails.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

/**
 * The type bound on T lets one binder serve the activity and any subclass. The target's fields are
 * package-private, so this class has to stay in the same package to assign them directly.
 */
public class VirtualMangoControlActivity$$ViewBinder<T extends VirtualMangoControlActivity> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair of lines finds a view and then casts it
        // into exactly one field.
        View view;
        view = finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
        target.mBtnReturn = finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
        view = finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
        target.mBtnMore = finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
        view = finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
        target.mControlView = finder.castView(view, R.id.control_view, "field 'mControlView'");
        view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mDeviceNameView'");
        target.mDeviceNameView = finder.castView(view, R.id.title_bar_title, "field 'mDeviceNameView'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitileBarView'");
        target.mTitileBarView = finder.castView(view, R.id.title_bar, "field 'mTitileBarView'");
        view = finder.findRequiredView(source, R.id.title_bar_save, "field 'mSaveView'");
        target.mSaveView = finder.castView(view, R.id.title_bar_save, "field 'mSaveView'");
        view = finder.findRequiredView(source, R.id.device_function_switch, "field 'mSwithView'");
        target.mSwithView = finder.castView(view, R.id.device_function_switch, "field 'mSwithView'");
        view = finder.findRequiredView(source, R.id.device_function_change_light, "field 'mChangeLightView'");
        target.mChangeLightView = finder.castView(view, R.id.device_function_change_light, "field 'mChangeLightView'");
        view = finder.findRequiredView(source, R.id.device_function_read, "field 'mReadScene'");
        target.mReadScene = finder.castView(view, R.id.device_function_read, "field 'mReadScene'");
        view = finder.findRequiredView(source, R.id.device_function_computer, "field 'mComputerScene'");
        target.mComputerScene = finder.castView(view, R.id.device_function_computer, "field 'mComputerScene'");
        view = finder.findRequiredView(source, R.id.device_function_favorite, "field 'mFavoriteScene'");
        target.mFavoriteScene = finder.castView(view, R.id.device_function_favorite, "field 'mFavoriteScene'");
        view = finder.findRequiredView(source, R.id.device_function_switch_text, "field 'mSwitchText'");
        target.mSwitchText = finder.castView(view, R.id.device_function_switch_text, "field 'mSwitchText'");
        view = finder.findRequiredView(source, R.id.pdo_mode_layout, "field 'mPdoModeLayout'");
        target.mPdoModeLayout = finder.castView(view, R.id.pdo_mode_layout, "field 'mPdoModeLayout'");
        // Ids and field names do not always share words: pro_info_view goes into mPdoInfoView, and
        // title_sub_layout into mCtBrightLayout. Keep each pair in step with the matching @Bind
        // annotation in the activity, not with the names.
        view = finder.findRequiredView(source, R.id.pro_info_view, "field 'mPdoInfoView'");
        target.mPdoInfoView = finder.castView(view, R.id.pro_info_view, "field 'mPdoInfoView'");
        view = finder.findRequiredView(source, R.id.pdo_state_switch, "field 'mBtnPdoSwitch'");
        target.mBtnPdoSwitch = finder.castView(view, R.id.pdo_state_switch, "field 'mBtnPdoSwitch'");
        view = finder.findRequiredView(source, R.id.scene_layout, "field 'mSceneLayout'");
        target.mSceneLayout = finder.castView(view, R.id.scene_layout, "field 'mSceneLayout'");
        view = finder.findRequiredView(source, R.id.scene_img, "field 'mSceneImage'");
        target.mSceneImage = finder.castView(view, R.id.scene_img, "field 'mSceneImage'");
        view = finder.findRequiredView(source, R.id.scene_name, "field 'mSceneName'");
        target.mSceneName = finder.castView(view, R.id.scene_name, "field 'mSceneName'");
        view = finder.findRequiredView(source, R.id.pdo_time_top_layout, "field 'mPdoTimeLayout'");
        target.mPdoTimeLayout = finder.castView(view, R.id.pdo_time_top_layout, "field 'mPdoTimeLayout'");
        view = finder.findRequiredView(source, R.id.pdo_time_top_time, "field 'mPdoTime'");
        target.mPdoTime = finder.castView(view, R.id.pdo_time_top_time, "field 'mPdoTime'");
        view = finder.findRequiredView(source, R.id.pdo_time_top_info, "field 'mPdoTimeInfo'");
        target.mPdoTimeInfo = finder.castView(view, R.id.pdo_time_top_info, "field 'mPdoTimeInfo'");
        view = finder.findRequiredView(source, R.id.title_sub_layout, "field 'mCtBrightLayout'");
        target.mCtBrightLayout = finder.castView(view, R.id.title_sub_layout, "field 'mCtBrightLayout'");
        // The brightness and color temperature labels are the two text views that applyDeviceMode
        // rewrites for every lit mode.
        view = finder.findRequiredView(source, R.id.title_bar_brightness, "field 'mBright'");
        target.mBright = finder.castView(view, R.id.title_bar_brightness, "field 'mBright'");
        view = finder.findRequiredView(source, R.id.title_bar_sunshine, "field 'mColorTempurature'");
        target.mColorTempurature = finder.castView(view, R.id.title_bar_sunshine, "field 'mColorTempurature'");
        view = finder.findRequiredView(source, R.id.title_sub_off, "field 'mDeviceOffVIew'");
        target.mDeviceOffVIew = finder.castView(view, R.id.title_sub_off, "field 'mDeviceOffVIew'");
        view = finder.findRequiredView(source, R.id.pro_info_title, "field 'mProInfoTitle'");
        target.mProInfoTitle = finder.castView(view, R.id.pro_info_title, "field 'mProInfoTitle'");
    }

    /**
     * Only the references are cleared; no listener or view state is reset here. After this call,
     * any code in the target that reads one of these fields gets null.
     */
    @Override
    public void unbind(T target) {
        // The order mirrors bind, which makes a field missing from one of the two lists easy to
        // spot.
        target.mBtnReturn = null;
        target.mBtnMore = null;
        target.mControlView = null;
        target.mDeviceNameView = null;
        target.mTitileBarView = null;
        target.mSaveView = null;
        target.mSwithView = null;
        target.mChangeLightView = null;
        target.mReadScene = null;
        target.mComputerScene = null;
        target.mFavoriteScene = null;
        target.mSwitchText = null;
        target.mPdoModeLayout = null;
        target.mPdoInfoView = null;
        target.mBtnPdoSwitch = null;
        target.mSceneLayout = null;
        target.mSceneImage = null;
        target.mSceneName = null;
        target.mPdoTimeLayout = null;
        target.mPdoTime = null;
        target.mPdoTimeInfo = null;
        target.mCtBrightLayout = null;
        target.mBright = null;
        target.mColorTempurature = null;
        target.mDeviceOffVIew = null;
        target.mProInfoTitle = null;
    }
}
