/*
 * Binds the beacon demo screen's log text view and its start and stop buttons into
 * BeaconDemoActivity. bind looks up each required view by id and casts it into its field. unbind
 * nulls those three fields so the activity no longer holds them.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class BeaconDemoActivity$$ViewBinder<T extends BeaconDemoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type fails here, with the field named in the error.
    view = finder.findRequiredView(source, R.id.beacon_log_view, "field 'mBeaconLogView'");
    target.mBeaconLogView = finder.castView(view, R.id.beacon_log_view, "field 'mBeaconLogView'");
    view = finder.findRequiredView(source, R.id.btn_start_beacon, "field 'mBtnStartBeacon'");
    target.mBtnStartBeacon = finder.castView(view, R.id.btn_start_beacon, "field 'mBtnStartBeacon'");
    view = finder.findRequiredView(source, R.id.btn_stop_beacon, "field 'mBtnStopBeacon'");
    target.mBtnStopBeacon = finder.castView(view, R.id.btn_stop_beacon, "field 'mBtnStopBeacon'");
  }

  @Override
  public void unbind(T target) {
    target.mBeaconLogView = null;
    target.mBtnStartBeacon = null;
    target.mBtnStopBeacon = null;
  }
}
