/*
 * Shows a picture scaled to a screen-width square, with two to four draggable ColorPoint markers
 * on it; each marker takes the colour of the bitmap pixel under its tip. addPoint and
 * removeLastPoint change the markers, and one of them is the selected, active point. Dragging a
 * marker moves it, samples all markers again and reports the dragged marker's colour to the
 * ColorListener. A delayed InitPointsRunnable records where the view sits on screen and samples
 * the colours once layout has happened.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PhotoColorView extends RelativeLayout {
    int screenWidth;
    /**
     * Raw list of ColorPoint views, kept in the order they were added.
     */
    List points = new ArrayList();
    private Context context;
    private ImageView imageView;
    Bitmap bitmap;
    /**
     * Screen position of this view, filled by InitPointsRunnable; it stays (0, 0) until that runs.
     */
    int[] location = new int[2];
    /**
     * Last touch position seen by any point's listener, shared by all points; each drag step moves
     * a point by the change from it.
     */
    float lastX = 0;
    float lastY = 0;
    int dragIndex = 0;
    ColorPoint selectedPoint;
    ColorListener listener = null;
    RelativeLayout.LayoutParams pointParams;

    public PhotoColorView(Context context) {
        this(context, null);
    }

    public PhotoColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoColorView(final Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        imageView = new ImageView(this.context);
        // The cast needs the colorpen drawable to be a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.colorpen)).getBitmap();
        // setBitmap uses imageView, so the ImageView is built first; points is still empty here,
        // so no colours are sampled yet.
        setBitmap(b);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(-1, -1));

        // Places two points screenWidth / 5 left and right of centre, which is the smallest count
        // removeLastPoint allows.
        addPoint(false);
        addPoint(false);
        setWillNotDraw(false);
        // The runnable is posted to the constructing thread's looper, and the 500 ms delay gives
        // layout time to happen before the screen position is read.
        new Handler().postDelayed(new InitPointsRunnable(this), 500);
    }

    static float getTouchX(PhotoColorView view, MotionEvent event) {
        // Returns the raw screen X; drags use only differences, so the view's left offset cancels
        // out.
        return event.getRawX();
    }

    //相对本控件在屏幕上顶部的Y坐标
    static float getTouchY(PhotoColorView view, MotionEvent event) {
        // Until InitPointsRunnable runs, location[1] is 0 and this is the raw Y.
        return event.getRawY() - view.location[1];
    }

    static Timer getTimer(PhotoColorView view) {
        return null;
    }

    private void updatePointColors() {
        for (ColorPoint o : (List<ColorPoint>) points) {
            LayoutParams p = (LayoutParams) o.getLayoutParams();
            // The tip is the point's bottom centre: the left margin plus half the width, and the
            // top margin plus the full height.
            int x = p.leftMargin + o.getPointWidth() / 2;
            int y = p.topMargin + o.getPointHeight();
            // getPixel throws if a tip lies outside the bitmap. addPoint and InitPointsRunnable
            // catch that, and a drag clamps the point so its tip stays inside.
            o.setColor(bitmap.getPixel(x, y));
        }
    }

    public final void setBitmap(Bitmap b) {
        // Every picture is scaled to screenWidth × screenWidth, which is the area the drag code
        // clamps points to.
        b = CherryUtils.scaleBitmap(b, screenWidth, screenWidth);
        imageView.setImageBitmap(b);
        // The old bitmap is recycled only after the ImageView has switched to the new one.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = b;
        updatePointColors();
    }

    public final void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public final boolean removeLastPoint() {
        // At least two points always remain; at two, the method returns false and changes nothing.
        if (points.size() <= 2) {
            return false;
        }

        // If nothing is selected, the last point is removed; the last remaining point then becomes
        // selected and active.
        if (selectedPoint == null) {
            selectedPoint = (ColorPoint) points.get(points.size() - 1);
        }
        removeView(selectedPoint);
        points.remove(selectedPoint);
        if (points.size() > 0) {
            selectedPoint = (ColorPoint) points.get(points.size() - 1);
            selectedPoint.setActive(true);
        }

        return true;
    }

    public final boolean addPoint(boolean isInit) {
        // Allows at most four points; at four, the method returns false.
        if (points.size() < 4) {
            ColorPoint point = new ColorPoint(context);
            pointParams = new RelativeLayout.LayoutParams(-2, -2);
            this.addView(point, pointParams);
            point.setColor(0xffff0000);
            // Each point gets its own listener, bound to this view and to that point.
            point.setOnTouchListener(new PointTouchListener(this, point));
            points.add(point);
            // With isInit true, the point stays in the top-left corner at margins 0.
            if (!isInit) {
                pointParams = (LayoutParams) point.getLayoutParams();
                pointParams.topMargin = bitmap.getHeight() / 2;
                // (2n − 3) steps from the bitmap's centre, where n is the new count, give −1, +1,
                // +3 and +5 steps of screenWidth / 5, the last two held inside the picture's right
                // edge. For example, on a 1080 px screen the first point sits 216 px left of centre
                // and the second 216 px right.
                pointParams.leftMargin = Math.min(bitmap.getWidth() - point.getPointWidth() - 1, (bitmap.getWidth() / 2) + (((points.size() << 1) - 3) * (screenWidth / 5)));
                point.setLayoutParams(pointParams);
                invalidate();
            }
            try {
                // getPixel failures here are ignored, and the colours keep their last values.
                updatePointColors();
            } catch (Exception ignore) {
            }
            // The new point becomes the selected one, and every other point is made inactive.
            selectedPoint = point;

            for (ColorPoint colorPoint : (List<ColorPoint>) points) {
                if (colorPoint.equals(point)) {
                    continue;
                }
                colorPoint.setActive(false);
            }

            return true;
        }
        return false;
    }

    /**
     * Returns one colour per point in list order, keeping each hue and forcing saturation to 1.
     */
    public final List getColors() {
        List<Integer> list = new ArrayList<Integer>();
        for (Object point1 : points) {
            ColorPoint point = (ColorPoint) point1;
            float[] hsv = new float[3];
            Color.colorToHSV(point.getColor(), hsv);
            hsv[1] = 1;
            hsv[2] = 2;
            int color = Color.HSVToColor(hsv);
            list.add(color);
        }
        return list;
    }

    /** Once laid out: where the view sits on screen, and the colours under the points. */
    static class InitPointsRunnable implements Runnable {
        private final PhotoColorView view;

        InitPointsRunnable(PhotoColorView view) {
            this.view = view;
        }

        public void run() {
            // The screen offset read here is what getTouchY subtracts.
            view.getLocationOnScreen(view.location);
            try {
                view.updatePointColors();
            } catch (Exception ignore) {
            }
        }
    }

    /** Drags a point over the picture; it takes the colour under its tip and tells the listener. */
    static class PointTouchListener implements OnTouchListener {
        private final PhotoColorView view;
        private final ColorPoint point;

        PointTouchListener(PhotoColorView view, ColorPoint point) {
            this.view = view;
            this.point = point;
        }

        public boolean onTouch(View v, MotionEvent event) {
            float x = getTouchX(view, event), y = getTouchY(view, event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touching a point makes it the selected point and the only active one.
                view.selectedPoint = point;
                for (Object other : view.points) {
                    ((ColorPoint) other).setActive(other == point);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                LayoutParams params = (LayoutParams) point.getLayoutParams();
                // Keeps the horizontal margin in [0, bitmap width − point width], so the tip never
                // leaves the picture.
                params.leftMargin = Math.max(0, Math.min(view.bitmap.getWidth() - point.getPointWidth(), params.leftMargin + (int) (x - view.lastX)));
                // The extra −1 keeps the tip row inside the bitmap. For example, with a 1080 px
                // bitmap and a 60 px point, topMargin stops at 1019 and the tip is read at row
                // 1079.
                params.topMargin = Math.max(0, Math.min(view.bitmap.getHeight() - point.getPointHeight() - 1, params.topMargin + (int) (y - view.lastY)));
                point.setLayoutParams(params);
                view.updatePointColors();
                if (view.listener != null) {
                    view.listener.onColorSelected(point.getColor());
                }
            }
            // The position is stored on every event, including ACTION_DOWN, so the first move is
            // measured from where the finger went down.
            view.lastX = x;
            view.lastY = y;
            // Always returning true lets the point keep receiving the gesture.
            return true;
        }
    }
}
