package com.drasanex.yeelib.ui.activity;

/** Placeholder for the colour-flow picker, which answers the picked colours as the int[] extra "colors" (issue 7 writes it). */
public class ColorflowModeActivity extends BaseActivity {
}
