/*
 * Draws the image as usual, then, when the flag is set, adds the red dot through the helper that
 * RedSpotTipTextView shares.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image button that can show a red spot at its top-right corner, telling of something new. */
public class RedSpotTipImageView extends ImageView {
    private boolean redSpotVisible;

    public RedSpotTipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRedSpotVisible(boolean visible) {
        redSpotVisible = visible;
        // invalidate schedules a redraw so the change shows at once instead of at the next
        // unrelated draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after super.onDraw, so it sits on top of the image.
        super.onDraw(canvas);
        if (redSpotVisible) {
            RedSpotTipTextView.drawRedSpot(this, canvas);
        }
    }
}
