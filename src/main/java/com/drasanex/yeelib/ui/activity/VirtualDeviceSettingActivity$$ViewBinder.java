/*
 * Puts the setting screen's title bar and scroll container into the target activity by resource
 * id, casting each found view to its field type. unbind sets both fields back to null.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;
import android.widget.ScrollView;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class VirtualDeviceSettingActivity$$ViewBinder<T extends VirtualDeviceSettingActivity> implements ButterFork.ViewBinder<T> {
    @Override public void bind(ButterFork.Finder finder, final T target, Object source) {
        target.titleBar = (CommonTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.settingContent = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.setting_content, "field 'mContentView'"), R.id.setting_content, "field 'mContentView'");
    }

    @Override public void unbind(T target) {
        target.titleBar = null;
        target.settingContent = null;
    }
}
