/*
 * Draws the text, then a red dot in the top-right corner when the flag is set. The static
 * drawRedSpot is also used by RedSpotTipImageView, so both views draw the same dot.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A text that can show a red spot at its top-right corner, telling of something new. */
public class RedSpotTipTextView extends TextView {
    /**
     * One anti-aliased red paint serves every instance of both view classes; the static block
     * below gives it its colour once.
     */
    private static final Paint RED = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        RED.setColor(Color.RED);
    }

    private boolean redSpotVisible;

    public RedSpotTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRedSpotVisible(boolean visible) {
        redSpotVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redSpotVisible) {
            drawRedSpot(this, canvas);
        }
    }

    static void drawRedSpot(View view, Canvas canvas) {
        // The radius is 4 dp converted to pixels; on a screen of density 3 that is 12 px.
        float radius = 4 * view.getResources().getDisplayMetrics().density;
        // The centre sits one radius in from the right edge and one radius down from the top, so
        // the dot touches both edges; a view 100 px wide with radius 12 gets its centre at (88,
        // 12).
        canvas.drawCircle(view.getWidth() - radius, radius, radius, RED);
    }
}
