/*
 * Shows a picker image with a small pointer over it and turns horizontal drag distances into
 * either a hue in degrees or a colour-temperature position, reporting each new value to the
 * control bar listener. applyMode chooses the path: sunshine mode uses the warm picker and the CT
 * path, colour mode the hue picker. onMeasure derives the per-pixel scales from the picker width,
 * and the position methods place the pointer through its left margin. setCt and setHue move the
 * pointer without notifying the listener.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.utils.BrightnessConverter;

public class ColorIndicationBar extends LinearLayout {
    private ImageView colorPicker;
    private ImageView colorPointer;

    private DrasanexControlView.ControlBarListener controlBarListener;

    private int ct;
    private float hue;

    private float hueScale = 0.0f;
    private float ctScale = 0.0f;
    private boolean reversed = false;

    private String deviceModel;

    private boolean kidMode = false;

    public ColorIndicationBar(Context context) {
        super(context);
        initViews(context);
    }

    public ColorIndicationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ColorIndicationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The CT range covers half the bar, measured from the centre, and the pointer sits left of
     * centre unless reversed puts it on the right. With width 1000 and range 0.5 to 1.0, position
     * 0.75 gives distance 250, so the pointer centre lands at 250, or at 750 when reversed.
     */
    private void positionCtPointer (float ct) {
        int barWidth = colorPicker.getWidth();
        int barLeftOffset = colorPicker.getLeft();

        int distance = (int)(((barWidth / 2.0f) / (BrightnessConverter.getMaxCtPosition(deviceModel)
                - BrightnessConverter.getMinCtPosition(deviceModel))) * (BrightnessConverter.getMaxCtPosition(deviceModel) - ct));

        if (reversed) {
            distance = (barWidth / 2) + distance;
        } else {
            distance = (barWidth / 2) - distance;
        }

        // The pointer is square, 4% of the bar width, and the margin subtracts half of it to
        // centre it on the value.
        int pointerSize = (int)(barWidth * 0.04);

        int leftMargin = distance + barLeftOffset - pointerSize / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointerSize, pointerSize);
        params.setMargins(leftMargin, 0, 0, 0);
        colorPointer.setLayoutParams(params);
    }

    private void dragCtPointer(float moveDistance, float currentCtPosition){
        float mCtPosition = 0;
        float maxCtValue;
        float minCtValue;

        // When reversed, dragging right lowers the position, matching the pointer's placement on
        // the right half.
        if (reversed) {
            mCtPosition = currentCtPosition - ctScale * moveDistance;
        } else {
            mCtPosition = currentCtPosition + ctScale * moveDistance;
        }

        // Kid mode swaps the model's range for fixed bounds.
        if (kidMode) {
            maxCtValue = 0.875f;
            minCtValue = 0.712f;
        } else {
            maxCtValue = BrightnessConverter.getMaxCtPosition(deviceModel);
            minCtValue = BrightnessConverter.getMinCtPosition(deviceModel);
        }

        // Overshooting a bound bounces back by the excess and flips the direction, so the pointer
        // crosses to the other half; with max 0.875, position 0.9 becomes 0.85.
        if (mCtPosition > maxCtValue) {
            mCtPosition = maxCtValue - (mCtPosition - maxCtValue);
            reversed = !reversed;
        }

        if (mCtPosition < minCtValue) {
            mCtPosition = minCtValue - mCtPosition + minCtValue;
            reversed = !reversed;
        }

        positionCtPointer(mCtPosition);
        // The listener must be set before any drag. The CT position is the saturation of the warm
        // sunshine background.
        controlBarListener.onSaturationBarChanged(mCtPosition);

        // The stored CT is truncated to an int; applyMode converts it back to a position as the
        // starting point of the next drag.
        ct = (int) BrightnessConverter.positionToCt(mCtPosition, deviceModel);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.widget_color_indicate, this, true);
        colorPicker = (ImageView) v.findViewById(R.id.control_color_picker);
        colorPointer = (ImageView) v.findViewById(R.id.control_color_pointer);
    }

    public static void setViewPosition(View view,int x,int y) {
        // Copies the view's current size, sets the left and top margins to x and y, and installs
        // RelativeLayout params built from them.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x+margin.width, y+margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    private void positionHuePointer(float position) {
        int barWidth = colorPicker.getWidth();
        int barLeftOffset = colorPicker.getLeft();

        // Hue 0 to 360 maps linearly across the whole bar; with width 1000, hue 90 puts the
        // pointer centre 250 pixels in.
        int distance = (int) (position / 360.0f * barWidth);

        int pointerSize = (int)(barWidth * 0.04);

        int leftMargin = distance + barLeftOffset - pointerSize / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointerSize, pointerSize);
        params.setMargins(leftMargin, 0, 0, 0);
        colorPointer.setLayoutParams(params);
    }

    private void dragHuePointer(float moveDistance, float currentHuePosition) {
        float newHuePosition = currentHuePosition + hueScale * moveDistance;

        // Wraps without carrying the excess: 360 or more resets to 0, and anything below 0 jumps
        // to 360.
        if (newHuePosition > 360 || newHuePosition == 360) {newHuePosition = 0;}
        if (newHuePosition < 0) {newHuePosition = 360;}

        controlBarListener.onHueBarChanged(newHuePosition);

        positionHuePointer(newHuePosition);
        hue = newHuePosition;
    }

    /**
     * distance is a drag offset in pixels, applied to the last stored ct or hue; other modes leave
     * the bar untouched.
     */
    public void applyMode(DeviceMode showDeviceMode, float distance) {
        switch (showDeviceMode) {
            case DEVICE_MODE_SUNSHINE:
                colorPicker.setImageResource(R.drawable.sunshine_picker);
                dragCtPointer(distance, BrightnessConverter.ctToPosition(ct, deviceModel));
                break;
            case DEVICE_MODE_COLOR:
                colorPicker.setImageResource(R.drawable.color_picker);
                dragHuePointer(distance, getSvalue());
                break;
            default:
                break;
        }
    }

    public int getCt() {return ct;}

    public float getSvalue() {return hue;}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the picker's measured width and keeps the previous scales while it is zero. With
        // width 1080, hueScale is 1/3 per pixel. ctScale is doubled because the CT range spans
        // half the bar. deviceModel should be set before measuring.
        int pickerWidth = colorPicker.getMeasuredWidth();
        if (pickerWidth > 0) {
            hueScale = 360.0f / pickerWidth;
            ctScale = ((BrightnessConverter.getMaxCtPosition(deviceModel) - BrightnessConverter.getMinCtPosition(deviceModel)) / pickerWidth) * 2;
        }
    }

    public void setControlBarListener(DrasanexControlView.ControlBarListener controlBarListener) {
        this.controlBarListener = controlBarListener;
    }

    public void setCt(int ct) {
        // Places the pointer from the stored value without calling the listener or changing
        // reversed.
        this.ct = ct;
        positionCtPointer(BrightnessConverter.ctToPosition(ct, deviceModel));
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setHue(float hue) {
        this.hue = hue;
        positionHuePointer(hue);
    }

    public void setKidMode(boolean kidMode) {
        this.kidMode = kidMode;
    }
}
