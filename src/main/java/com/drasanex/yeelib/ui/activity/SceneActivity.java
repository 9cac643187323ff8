package com.drasanex.yeelib.ui.activity;

/** Placeholder for the device's scene list, opened with its device_id (issue 7 writes it). */
public class SceneActivity extends BaseActivity {
}
