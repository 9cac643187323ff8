/*
 * A colour picker that turns a colour-wheel image under a fixed cursor. Dragging round the centre
 * rotates the wheel, and the colour read from a sample spot on the wheel bitmap becomes the
 * selection. ACTION_DOWN stores the finger's angle relative to the current rotation. Each later
 * ACTION_MOVE turns the wheel by the finger's change in angle, reads the pixel and tells the
 * ColorListener, and ACTION_UP reports the final colour. syncToColor works the other way: it
 * searches the wheel for a matching pixel and rotates to it.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;

public class ColorSelectView extends RelativeLayout {
    private int pointX;
    private int pointY;
    private ImageView cursorView;
    private ImageView wheelView;
    private int size;

    private Context context;
    private ColorListener listener;
    private Bitmap panelBitmap;
    /**
     * This is the screen width over 1080, for example 0.667 on a 720 px screen. It maps the
     * 1080-unit sample coordinates onto the panel bitmap, which is scaled to the screen width.
     */
    private float scale = 1.0f;
    private int selectedColor;
    private float[] hsv = new float[3];
    /**
     * Wheel rotation in degrees, in [0, 360) once a drag or a syncToColor match has set it; it is
     * -361 until then, and ACTION_DOWN still subtracts it.
     */
    private float rotation = -361;
    /**
     * Holds the finger angle at touch-down minus the wheel rotation, plus 2. Each move subtracts
     * it, so the wheel keeps the offset where it was grabbed.
     */
    private double angle;
    /**
     * Only marks whether a move has been seen in this gesture; the first move just sets it.
     */
    private MotionEvent lastEvent;
    private float centerX;
    private float centerY;
    private float touchX;
    private float touchY;
    private float lastRotation = 0;


    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        size = context.getResources().getDisplayMetrics().widthPixels;

        scale = (float) size / 1080;

        cursorView = new ImageView(this.context);
        wheelView = new ImageView(this.context);
        //初始化wheel图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.outHeight = size;
        opt.outWidth = size;
        opt.inSampleSize = 1;

        panelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorflow_panel, opt);
        // The panel is scaled to size × size so it spans the screen width and the 1080-unit frame
        // maps onto it with a single factor.
        panelBitmap = CherryUtils.scaleBitmap(panelBitmap, size, size);
        wheelView.setImageBitmap(panelBitmap);
        cursorView.setImageResource(R.drawable.colorflow_panel_cur);
        LayoutParams curSorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        curSorParams.addRule(CENTER_IN_PARENT);
        // The cursor is added before the wheel, so the wheel is drawn over it; both are centred.
        this.addView(cursorView, curSorParams);
        LayoutParams wheelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wheelParams.addRule(CENTER_IN_PARENT);
        this.addView(wheelView, wheelParams);

    }

    private boolean isOnPanel(MotionEvent event) {
        try {
            // View coordinates are used directly as bitmap coordinates; a fully transparent pixel
            // reads as 0 and counts as off the panel.
            int pixel = panelBitmap.getPixel((int) event.getX(), (int) event.getY());
            if (pixel != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final void syncToColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        Color.colorToHSV(color, hsv);
        // Tries rotations from 0 to 360 in 0.2° steps, about 1800 samples. It stops at the first
        // pixel whose red, green and blue each lie within 4 of the target; if none match, rotation
        // and selectedColor stay unchanged.
        for (float rotation = 0; rotation <= 360; rotation += 0.2f) {
            // This is the same sample spot the drag code uses, 312 units from (540, 540). For
            // example, rotation 0 gives (540, 228), which on a 720 px screen reads bitmap pixel
            // (360, 152).
            pointX = (int) (540 - 312 * Math.sin(rotation * Math.PI / 180));
            pointY = (int) (540 - 312 * Math.cos(rotation * Math.PI / 180));
            int pixel = panelBitmap.getPixel((int) (pointX * scale), (int) (pointY * scale));
            if (Math.abs(Color.red(pixel) - r) < 5 && Math.abs(Color.green(pixel) - g) < 5
                    && Math.abs(Color.blue(pixel) - b) < 5) {
                selectedColor = color;
                wheelView.setRotation(rotation);
                this.rotation = rotation;
                break;
            }
        }

    }

    public final void setListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;
        // The names are crossed: touchY holds the horizontal coordinate and touchX the vertical
        // one, and the angle formulas below are written to match.
        touchY = event.getX();
        touchX = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN refuses the gesture, so its later move and up
                // events do not reach this view.
                if (!isOnPanel(event)) {
                    return false;
                }
                // The angle runs clockwise from the left: a touch up-left at 45° gives 45,
                // up-right gives 135, down-right 225 and down-left 315. A touch straight above or
                // straight left of the centre matches no branch and keeps the previous angle.
                if (touchX >= centerY && touchY >= centerX) {// 第四象限
                    angle = 180.0 + Math.atan((touchX - centerY) / (touchY - centerX)) * (180.0 / Math.PI);
                } else if (touchX > centerY && touchY < centerX) {// 第三象限
                    angle = 360.0 - Math.atan((touchX - centerY) / (centerX - touchY)) * (180.0 / Math.PI);
                } else if (touchY < centerX && touchX < centerY) {// 第二象限
                    angle = Math.atan((centerY - touchX) / (centerX - touchY)) * (180.0 / Math.PI);
                } else if (touchY > centerX && touchX < centerY) { // 第一象限
                    angle = 180.0 - Math.atan((centerY - touchX) / (touchY - centerX)) * (180.0 / Math.PI);
                }

                if (angle < 0) { // 角度调整至360范围内
                    angle += 360.0;
                }
                // Storing the finger angle minus the rotation lets ACTION_MOVE turn the wheel by
                // the finger's change alone. For example, a wheel at 30° touched at 100° gives 72,
                // and a move to 130° sets rotation to 130 − 72 = 58.
                angle -= rotation;
                angle += 2;

                break;
            case MotionEvent.ACTION_MOVE:
                touchY = event.getX();
                touchX = event.getY();
                if (lastEvent != null) {
                    double nextStep = 0.0;
                    if (touchX >= centerY && touchY >= centerX) {// 第四象限
                        nextStep = 180.0 + Math.atan((touchX - centerY) / (touchY - centerX)) * (180.0 / Math.PI);
                    } else if (touchX > centerY && touchY < centerX) {// 第三象限
                        nextStep = 360.0 - Math.atan((touchX - centerY) / (centerX - touchY)) * (180.0 / Math.PI);
                    } else if (touchY < centerX && touchX < centerY) {// 第二象限
                        nextStep = Math.atan((centerY - touchX) / (centerX - touchY)) * (180.0 / Math.PI);
                    } else if (touchY > centerX && touchX < centerY) { // 第一象限
                        nextStep = 180.0 - Math.atan((centerY - touchX) / (touchY - centerX)) * (180.0 / Math.PI);
                    }
                    rotation = (float) (nextStep - angle);
                    // Adds 360 once and then takes the remainder, so any value from −360 up to
                    // below 720 lands in [0, 360).
                    if (rotation < 0) {
                        rotation += 360;
                    }
                    rotation %= 360;
                    CherryUtils.log(rotation + " x= " + touchY + " y = " + touchX + " cx = " + centerX + " cy=" + centerY + " lastD=" + lastRotation);
                    wheelView.setRotation(rotation);
                    float rotation = wheelView.getRotation();
                    if (rotation < 70) {
                        hsv[0] = 70f - rotation;
                    } else {
                        hsv[0] = 430f - rotation;
                    }
                    if (hsv[0] > 135) {
                        hsv[0] -= 135;

                    } else {
                        hsv[0] += 225f;

                    }

                    hsv[1] = 1.0f;
                    hsv[2] = 1.0f;

                    lastRotation = this.rotation;
                    pointX = (int) (540 + 312 * Math.sin((360 - wheelView.getRotation()) * Math.PI / 180));
                    pointY = (int) (540 + 312 * Math.cos((360 - wheelView.getRotation()) * Math.PI / 180));

                    CherryUtils.log("bx = " + pointX + " by = " + pointY + "  width = " + panelBitmap.getWidth() + "  height = " + panelBitmap.getHeight());

                    // Each branch gives the same spot as syncToColor's formula, 540 − 312·sin r
                    // and 540 − 312·cos r, written per quadrant. For example, r = 90 gives (228,
                    // 540) and r = 180 gives (540, 852).
                    if (wheelView.getRotation() <= 90) {
                        CherryUtils.log("sin = " + Math.sin(wheelView.getRotation() * Math.PI / 180) + " r = " + wheelView.getRotation() * Math.PI / 180);
                        CherryUtils.log("cos = " + Math.cos(wheelView.getRotation() * Math.PI / 180) + " r = " + wheelView.getRotation() * Math.PI / 180);
                        pointX = (int) (540 - 312 * Math.sin(wheelView.getRotation() * Math.PI / 180));
                        pointY = (int) (540 - 312 * Math.cos(wheelView.getRotation() * Math.PI / 180));
                    } else if (wheelView.getRotation() <= 180) {
                        CherryUtils.log("sin = " + Math.sin((wheelView.getRotation() - 90) * Math.PI / 180) + " r = " + (wheelView.getRotation() - 90) * Math.PI / 180);
                        CherryUtils.log("cos = " + Math.cos((wheelView.getRotation() - 90) * Math.PI / 180) + " r = " + (wheelView.getRotation() - 90) * Math.PI / 180);
                        pointX = (int) (540 - 312 * Math.cos((wheelView.getRotation() - 90) * Math.PI / 180));
                        pointY = (int) (540 + 312 * Math.sin((wheelView.getRotation() - 90) * Math.PI / 180));
                    } else if (wheelView.getRotation() <= 270) {
                        CherryUtils.log("sin = " + Math.sin((wheelView.getRotation() - 180) * Math.PI / 180) + " r = " + (wheelView.getRotation() - 180) * Math.PI / 180);
                        CherryUtils.log("cos = " + Math.cos((wheelView.getRotation() - 180) * Math.PI / 180) + " r = " + (wheelView.getRotation() - 180) * Math.PI / 180);
                        pointX = (int) (540 + 312 * Math.sin((wheelView.getRotation() - 180) * Math.PI / 180));
                        pointY = (int) (540 + 312 * Math.cos((wheelView.getRotation() - 180) * Math.PI / 180));
                    } else {
                        CherryUtils.log("sin = " + Math.sin((wheelView.getRotation() - 270) * Math.PI / 180) + " r = " + (wheelView.getRotation() - 270) * Math.PI / 180);
                        CherryUtils.log("cos = " + Math.cos((wheelView.getRotation() - 270) * Math.PI / 180) + " r = " + (wheelView.getRotation() - 270) * Math.PI / 180);
                        pointX = (int) (540 + 312 * Math.cos((wheelView.getRotation() - 270) * Math.PI / 180));
                        pointY = (int) (540 - 312 * Math.sin((wheelView.getRotation() - 270) * Math.PI / 180));
                    }
                    // The sampled pixel becomes the selection and goes to the listener on every
                    // move, not only on release.
                    selectedColor = panelBitmap.getPixel((int) (pointX * scale), (int) (pointY * scale));
                    invalidate();
                    if (listener != null) {
                        listener.onColorSelected(selectedColor);
                    }

                } else {
                    // The first move of a gesture is only recorded, so the wheel starts turning on
                    // the second move.
                    lastEvent = event;
                }

                break;

            case MotionEvent.ACTION_UP: {
                // Clearing lastEvent makes the next gesture skip its first move again; the
                // listener hears the last colour once more on release.
                lastRotation = -361;
                lastEvent = null;
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view after a
        // touch-down on the panel.
        return true;
    }
}
