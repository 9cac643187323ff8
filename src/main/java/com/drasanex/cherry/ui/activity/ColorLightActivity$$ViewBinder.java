/*
 * Connects ColorLightActivity's textViewLog field to the view with id textViewLog in the given
 * source, and clears that reference again on unbind.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class ColorLightActivity$$ViewBinder<T extends ColorLightActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws if the source has no such view; the quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.textViewLog, "field 'textViewLog'");
        target.textViewLog = finder.castView(view, R.id.textViewLog, "field 'textViewLog'");
    }

    @Override public void unbind(T target) {
        target.textViewLog = null;
    }
}
