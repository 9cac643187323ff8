/*
 * Fills SetDefaultActivity's title bar, save button and prompt image from a view source in bind,
 * casting each found view to its field type, and clears the same three fields to null in unbind.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * Limited to SetDefaultActivity and its subclasses, so the package-visible fields can be assigned
 * directly.
 */
public class SetDefaultActivity$$ViewBinder<T extends SetDefaultActivity> implements ButterFork.ViewBinder<T> {
    @Override
    public void bind(ButterFork.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.titleBar = (CommonTitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.save_default_btn, "field 'mBtnSave'");
        target.saveButton = (Button) finder.castView(view, R.id.save_default_btn, "field 'mBtnSave'");
        view = finder.findRequiredView(source, R.id.set_default_image_view, "field 'mPromptView'");
        target.promptImage = (ImageView) finder.castView(view, R.id.set_default_image_view, "field 'mPromptView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the three fields set in bind.
        target.titleBar = null;
        target.saveButton = null;
        target.promptImage = null;
    }
}
