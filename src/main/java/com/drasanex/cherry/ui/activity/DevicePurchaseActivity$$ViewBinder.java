/*
 * Assigns the one container field of a DevicePurchaseActivity from its layout in bind, and sets it
 * back to null in unbind.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.drasanex.cherry.R;

public class DevicePurchaseActivity$$ViewBinder<T extends DevicePurchaseActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_webview, "field 'mWebViewLayout'");
    // castView fails if the found view is not a LinearLayout.
    target.mWebViewLayout = finder.castView(view, R.id.layout_webview, "field 'mWebViewLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mWebViewLayout = null;
  }
}
