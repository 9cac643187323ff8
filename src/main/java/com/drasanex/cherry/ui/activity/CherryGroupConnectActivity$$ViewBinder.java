/*
 * Attaches the connection and authority TextViews of CherryGroupConnectActivity's layout to its
 * fields in bind and clears both in unbind; a missing or mistyped view makes bind fail with the
 * quoted field name.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class CherryGroupConnectActivity$$ViewBinder<T extends com.drasanex.cherry.ui.activity.CherryGroupConnectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.connection_state, "field 'mConnectionStateView'");
        target.mConnectionStateView = (TextView) finder.castView(view, R.id.connection_state, "field 'mConnectionStateView'");
        view = (View) finder.findRequiredView(source, R.id.authority_state, "field 'mAuthorityStateView'");
        target.mAuthorityStateView = (TextView) finder.castView(view, R.id.authority_state, "field 'mAuthorityStateView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing both fields keeps the activity from holding its views after unbind.
        target.mConnectionStateView = null;
        target.mAuthorityStateView = null;
    }
}
