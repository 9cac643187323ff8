/*
 * Draws two cloud bitmaps side by side, each stretched to fill the view, and moves them 3 pixels
 * left on every frame so they scroll as an endless band. Clouds are drawn only in colour, HSV and
 * flow modes; off, sunshine, read and computer modes hide the view. onMeasure records the size and
 * resets the offsets, onDraw loads missing bitmaps and chooses by mode, and drawClouds moves the
 * offsets and asks for the next frame. After recycleBitmaps, the next measure or draw decodes the
 * bitmaps again.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;

public class CloudView extends View {
    protected int viewWidth;
    protected int viewHeight;

    private DeviceMode deviceMode;
    private Matrix matrix;

    /**
     * Resource ids, decoded sizes and horizontal offsets are parallel arrays indexed by cloud, 0
     * or 1.
     */
    private int[] cloudBgResIds = {R.drawable.cloud_view_bg_1,
                                   R.drawable.cloud_view_bg_2};
    private Bitmap[] cloudBitmaps = new Bitmap[2];
    private float bitmapWidths[] = {0, 0};
    private float bitmapHeights[] = {0, 0};
    private float offsetX[] = {0, 0};

    private Bitmap sunshineBitmap;
    private int sunshineMaskResId = R.drawable.touch_view_sunshine_mask;

    public CloudView(Context context) {
        super(context);
    }

    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawClouds(Canvas canvas) {
        for (int i = 0; i < cloudBitmaps.length; i++) {
            if (cloudBitmaps[i] != null) {
                matrix.reset();
                // Scales the bitmap to fill the view exactly, then shifts it sideways; a 540x200
                // bitmap in a 1080x400 view gets scale 2 on both axes.
                matrix.preScale(viewWidth / bitmapWidths[i], viewHeight / bitmapHeights[i]);
                matrix.postTranslate(offsetX[i], 0);
                canvas.drawBitmap(cloudBitmaps[i], matrix, null);
            }

            // Once a cloud is a full width past the left edge it jumps to the right edge, so with
            // width 1080 an offset of -1080 becomes 1080.
            offsetX[i] -= 3;
            if (offsetX[i] <= 0 - viewWidth) {
                offsetX[i] = viewWidth;
            }
        }

        // Keeps the two clouds exactly one width apart so no gap opens; offsets -200 and 900 with
        // width 1080 move cloud 1 to 880.
        if (Math.abs(offsetX[0] - offsetX[1]) != viewWidth) {
            if (offsetX[0] < offsetX[1]) {
                offsetX[1] = offsetX[0] + viewWidth;
            } else if (offsetX[0] > offsetX[1]) {
                offsetX[0] = offsetX[1] + viewWidth;
            }
        }

        // Requests another draw, which keeps the animation running for as long as a cloud mode is
        // drawn.
        invalidate();
    }

    private void initBitmaps() {
        matrix = new Matrix();
        for (int i = 0; i < cloudBitmaps.length; i++) {
            // Only empty slots are decoded, so repeated calls reuse loaded bitmaps and a call
            // after recycleBitmaps reloads them.
            if (cloudBitmaps[i] == null) {
                cloudBitmaps[i] = loadBitmap(cloudBgResIds[i]);
                bitmapWidths[i] = cloudBitmaps[i].getWidth();
                bitmapHeights[i] = cloudBitmaps[i].getHeight();
            }
        }
    }

    public Bitmap loadBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        return BitmapFactory.decodeStream(getResources().openRawResource(resId), null, opt);
    }

    public void recycleBitmaps() {
        for (int i = 0; i < cloudBitmaps.length; i++) {
            if (cloudBitmaps[i] != null) {
                cloudBitmaps[i].recycle();
                cloudBitmaps[i] = null;
            }
        }

        if (sunshineBitmap != null) {
            sunshineBitmap.recycle();
            sunshineBitmap = null;
        }
    }

    public Bitmap getSunshineBitmap() {
        // Decodes the mask once and keeps it until recycleBitmaps clears it.
        if (sunshineBitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            sunshineBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.touch_view_sunshine_mask), null, opt);
        }
        return sunshineBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A mode that was never set counts as colour mode, so the clouds show by default.
        if (deviceMode == null) {
            deviceMode = DeviceMode.DEVICE_MODE_COLOR;
        }

        initBitmaps();
        switch (deviceMode) {
            case DEVICE_MODE_OFF:
                setVisibility(GONE);
                break;
            case DEVICE_MODE_SUNSHINE:
            case DEVICE_MODE_READ:
            case DEVICE_MODE_COMPUTER:
                setVisibility(GONE);
                break;
            case DEVICE_MODE_COLOR:
            case DEVICE_MODE_COLOR_HSV:
            case DEVICE_MODE_FLOW:
                setVisibility(VISIBLE);
                drawClouds(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Restarts the band with cloud 0 at the left edge and cloud 1 just past the right edge.
        offsetX[0] = 0;
        offsetX[1] = viewWidth;

        initBitmaps();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentDeviceMode(DeviceMode showDeviceMode) {
        deviceMode = showDeviceMode;
        // Only makes the view visible here; hiding is left to the mode switch in onDraw. A null
        // mode counts as visible because onDraw treats it as colour mode.
        if (showDeviceMode == null || showDeviceMode == DeviceMode.DEVICE_MODE_COLOR
                || showDeviceMode == DeviceMode.DEVICE_MODE_COLOR_HSV
                || showDeviceMode == DeviceMode.DEVICE_MODE_FLOW) {
            setVisibility(VISIBLE);
        }
        invalidate();
    }
}
