/*
 * An ImageView that shows a solid-coloured disc cut to the shape of a mask drawable and dims while
 * pressed. It can also paint a ring image centred over the disc. setCircleColor rebuilds the
 * displayed bitmap, and setCircleVisible toggles the ring, which onDraw paints after the image.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.drasanex.cherry.R;

public class CircleView extends ImageView {
    private boolean showCircle = false;
    private Bitmap circleBitmap;
    private Paint paint = new Paint();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Making the view clickable lets it receive the whole press sequence, so onTouchEvent also
        // sees ACTION_UP.
        this.setClickable(true);
        circleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.circle_view_bg);
        setCircleColor(Color.GREEN);
    }

    /**
     * 设置圆的颜色
     *
     * @param color
     */
    public final void setCircleColor(int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorflow_circle_bg);
        Bitmap outB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outB);
        Paint paint = new Paint();
        paint.setColor(color);
        // The radius equals the bitmap width, so the disc covers the whole bitmap; the shape comes
        // only from the mask step below.
        canvas.drawCircle(outB.getWidth() / 2, outB.getHeight() / 2, outB.getWidth(), paint);

        // DST_IN keeps the drawn colour only where the mask bitmap is opaque, weighted by its
        // alpha, so the result takes the mask's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The mask is decoded again on each call and recycled once drawn; only outB stays with the
        // view.
        bitmap.recycle();
        setImageBitmap(outB);
    }

    public final void setCircleVisible(boolean visible) {
        showCircle = visible;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCircle) {
            // The overlay is centred on the view itself, whatever scale type the image uses.
            canvas.drawBitmap(circleBitmap, (this.getWidth() / 2) - (circleBitmap.getWidth() / 2), (this.getHeight() / 2) - (circleBitmap.getHeight() / 2), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setAlpha(0.5f);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release brings the alpha back to 0.999, not exactly 1.
            this.setAlpha(1f - 0.001f);
        }
        return super.onTouchEvent(event);
    }
}
