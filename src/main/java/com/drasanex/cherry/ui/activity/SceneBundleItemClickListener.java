/*
 * A tap on a bundle editor row flips that row's check in the editor's adapter, using the list
 * position as the index.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a device row of the bundle editor toggles its check. */
class SceneBundleItemClickListener implements AdapterView.OnItemClickListener {
    private final CreateSceneBundleActivity activity;

    SceneBundleItemClickListener(CreateSceneBundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.toggle(position);
    }
}
