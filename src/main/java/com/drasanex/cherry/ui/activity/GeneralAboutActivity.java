/*
 * Shows a fixed about page whose only action is the title bar's back, which finishes the activity.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.Logger;

/** The app's name and version. */
public class GeneralAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the title bar and version lookups below depend on
        // it; the version name from Logger is formatted into the about_version string.
        setContentView(R.layout.activity_general_about);
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.about), v -> finish(), null);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, Logger.getVersionName()));
    }
}
