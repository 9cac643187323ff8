package com.drasanex.yeelib.pickcolor;

import com.drasanex.yeelib.ui.activity.BaseActivity;

/** Placeholder for the camera colour picker, opened with the device_id (issue 7 writes it). */
public class CaptureActivity extends BaseActivity {
}
