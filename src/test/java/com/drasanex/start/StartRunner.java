/*
 * Runs tests under Robolectric with a global config built from the start.application system
 * property. The config is bound into Robolectric's injector in place of the default
 * GlobalConfigProvider.
 */
package com.drasanex.start;

import android.app.Application;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/** Robolectric as the start's host: -Dstart.application names another Application class (the watch app's). */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        // The method reference serves as the provider, so globalConfig is evaluated when
        // Robolectric asks for the global config.
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class, StartRunner::globalConfig).build());
    }

    /** The start's default config, as Robolectric applies it: its GlobalConfigProvider. */
    @SuppressWarnings("unchecked")
    static Config globalConfig() {
        String name = System.getProperty("start.application", "");
        // An unset or empty property gives an empty Config, so Robolectric's usual defaults apply.
        if (name.isEmpty()) {
            return new Config.Builder().build();
        }
        try {
            // A name that Class.forName cannot load fails with IllegalArgumentException.
            return new Config.Builder().setApplication((Class<? extends Application>) Class.forName(name)).build();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
