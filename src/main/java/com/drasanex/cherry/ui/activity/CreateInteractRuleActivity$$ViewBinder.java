/*
 * Wires CreateInteractRuleActivity's four list views and its save and cancel buttons to their ids
 * in the given source, and nulls the same six fields on unbind.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class CreateInteractRuleActivity$$ViewBinder<T extends CreateInteractRuleActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when an id is missing, and castView throws when the found view
        // does not match the field's type; each quoted string names the field in that message.
        view = finder.findRequiredView(source, R.id.src_device_list, "field 'mSrcDeviceList'");
        target.mSrcDeviceList = finder.castView(view, R.id.src_device_list, "field 'mSrcDeviceList'");
        view = finder.findRequiredView(source, R.id.src_device_event_list, "field 'mSrcDeviceEventList'");
        target.mSrcDeviceEventList = finder.castView(view, R.id.src_device_event_list, "field 'mSrcDeviceEventList'");
        view = finder.findRequiredView(source, R.id.dest_device_list, "field 'mDestDeviceList'");
        target.mDestDeviceList = finder.castView(view, R.id.dest_device_list, "field 'mDestDeviceList'");
        view = finder.findRequiredView(source, R.id.dest_device_action_list, "field 'mDestDeviceActionList'");
        target.mDestDeviceActionList = finder.castView(view, R.id.dest_device_action_list, "field 'mDestDeviceActionList'");
        // The buttons are looked up by the btn_group_save and btn_group_cancel ids, so the layout
        // must define both.
        view = finder.findRequiredView(source, R.id.btn_group_save, "field 'mBtnSave'");
        target.mBtnSave = finder.castView(view, R.id.btn_group_save, "field 'mBtnSave'");
        view = finder.findRequiredView(source, R.id.btn_group_cancel, "field 'mBtnCancel'");
        target.mBtnCancel = finder.castView(view, R.id.btn_group_cancel, "field 'mBtnCancel'");
    }

    /**
     * Clearing every bound field lets the views be released even while the activity object is
     * still referenced.
     */
    @Override public void unbind(T target) {
        target.mSrcDeviceList = null;
        target.mSrcDeviceEventList = null;
        target.mDestDeviceList = null;
        target.mDestDeviceActionList = null;
        target.mBtnSave = null;
        target.mBtnCancel = null;
    }
}
