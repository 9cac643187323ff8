/*
 * Holds only constant data, and each row of GRADIENT_COLORS has a single entry, read at column 0.
 */
package com.drasanex.cherry.ui.activity;

/** The app's gradient colours: GRADIENT_COLORS[i][0] is the i-th colour of the page background. */
public class MainActivity {
    public static final int[][] GRADIENT_COLORS = {
            {0xFF2B5876},
            {0xFF4E4376}
    };
}
