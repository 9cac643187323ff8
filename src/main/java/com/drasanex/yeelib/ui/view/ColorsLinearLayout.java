/*
 * Paints the layout's background as a top-to-bottom gradient through the given colours, with every
 * channel of each colour halved so the result is darker.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout whose background runs through a scene's colours, darkened so that white text stays readable. */
public class ColorsLinearLayout extends LinearLayout {
    public ColorsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int[] colors) {
        // GradientDrawable takes at least two stops, so a single colour is repeated; for example
        // {0xFF8040} becomes two stops of rgb(127, 64, 32).
        int[] shades = new int[Math.max(2, colors.length)];
        for (int i = 0; i < shades.length; i++) {
            int color = colors[Math.min(i, colors.length - 1)];
            // Color.rgb makes every stop fully opaque, whatever alpha the input colour had.
            shades[i] = Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
        }
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shades));
    }
}
