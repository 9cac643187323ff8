/*
 * Shared base for the plug-in's edit screens: subclasses get the window setup and never report a
 * cancel.
 */
package com.drasanex.yeelib_tasker.ui;

import com.drasanex.yeelib.ui.activity.BaseActivity;

/** The base of the plug-in's edit screens: leaving the screen saves the edit, as the host expects. */
public abstract class AbstractPluginActivity extends BaseActivity {
    /** The screens offer no way to cancel an edit. */
    protected boolean isCanceled() {
        return false;
    }

    /**
     * Sets up only the window; content is left to subclasses, as TaskerDeviceSelectActivity builds
     * its list in onCreate.
     */
    protected void initActivity() {
        initWindow();
    }
}
