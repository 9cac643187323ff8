/*
 * Lists the cloud regions as rows. A tap on either row stores that region and closes the screen,
 * while back closes it with no change.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.Logger;
import com.lanvirel.common.config.AppConfiguration;

/** Chooses the cloud region (a row per AppConfiguration.Locale); the choice is kept and the screen closes. */
public class LocaleSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale_selection);
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.application_locale), v -> finish(), null);
        // Each row passes its own enum constant, so adding a region needs a new row id and
        // listener here.
        findViewById(R.id.locale_cn).setOnClickListener(v -> select(AppConfiguration.Locale.cn));
        findViewById(R.id.locale_sg).setOnClickListener(v -> select(AppConfiguration.Locale.sg));
    }

    private void select(AppConfiguration.Locale locale) {
        // The enum constant's name is what gets stored, so Locale.sg is kept as the text "sg".
        Logger.setLocale(locale.name());
        finish();
    }
}
