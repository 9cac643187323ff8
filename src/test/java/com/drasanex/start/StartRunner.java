package com.drasanex.start;

import android.app.Application;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric as the start's host: -Dstart.application names another Application class (the watch app's). */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Config buildGlobalConfig() {
        String name = System.getProperty("start.application", "");
        if (name.isEmpty()) {
            return super.buildGlobalConfig();
        }
        try {
            return new Config.Builder(super.buildGlobalConfig())
                    .setApplication((Class<? extends Application>) Class.forName(name)).build();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
