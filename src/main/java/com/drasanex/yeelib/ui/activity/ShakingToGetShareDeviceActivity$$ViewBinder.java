/*
 * Binds the activity's title bar from the view source, casting it to CommonTitleBar in bind, and
 * clears it to null in unbind.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class ShakingToGetShareDeviceActivity$$ViewBinder<T extends ShakingToGetShareDeviceActivity> implements ButterFork.ViewBinder<T> {
    @Override
    public void bind(ButterFork.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.titleBar = (CommonTitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    }

    @Override
    public void unbind(T target) {
        // The only bound field, matching the single lookup in bind.
        target.titleBar = null;
    }
}
