/*
 * A FrameLayout that shows and edits the state of one lighting device. setDeviceId looks the
 * device up and reads its features, then updateFromDevice copies mode, brightness, colour
 * temperature, colour, hue and flow colours into fields and calls setMode, which hands off to an
 * enter*Mode method that repaints the background and primes the indication bars. Touches reach a
 * GestureDetector through ViewTouchListener: the first scroll of a gesture fixes a horizontal or
 * vertical direction and fades in the matching bar, later scrolls adjust hue, CT, flow interval or
 * brightness, and release runs commitValues, which reports through ControlViewListener and posts
 * endScroll 600 ms later. deviceMode, hsv, scrollDirection, scrollStarted and inTransition are
 * shared by all of these paths.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.StripeDevice;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.device.models.DeviceFeatures;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.flow.model.DeviceColor;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.utils.BrightnessConverter;
import com.drasanex.yeelib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View to control drasanex.
 */
public class DrasanexControlView extends FrameLayout {
    private static final String TAG = DrasanexControlView.class.getSimpleName();

    /**
     * The button switch container contains switch buttons.
     */
    private ButtonContainer buttonContainer;

    /**
     * Optional header attached with setTitleLayout; it stays null until then, so every use checks
     * for null first.
     */
    private FrameLayout titleLayout;

    /**
     * The color and brightness indication bar
     */
    public BrightIndicationBar brightBar;

    /**
     * Bar shown for horizontal scrolls in flow mode; commitValues reads the new flow interval back
     * from it.
     */
    private FlowIntervalIndicationBar flowIntervalBar;

    /**
     * Bar shown for horizontal scrolls; it holds the hue in colour modes and the colour
     * temperature in sunshine mode, and commitValues reads it back.
     */
    public ColorIndicationBar colorBar;

    /**
     * Receives the raw touches through ViewTouchListener and draws the touch-point feedback that
     * appears on press and hides on release.
     */
    private TouchView touchView;

    /**
     * Supplies the bitmap that onDraw paints in sunshine mode, and is told the current mode on
     * every mode change.
     */
    private CloudView cloudView;

    /**
     * Shown only in off mode, where its mask becomes this view's background and its timers run.
     */
    private SwitchOffView switchOffView;

    /**
     * Visible in flow mode when no bar is shown; tapping it toggles the flow interval bar.
     */
    private Button flowSettingButton;

    /**
     * Fed every touch that ViewTouchListener lets through; turns the stream into tap and scroll
     * callbacks on ScrollGestureListener.
     */
    private GestureDetector gestureDetector;
    private View.OnClickListener controlClickListener;

    /**
     * NAN between gestures; the first onScroll of a gesture sets it. commitValues and endScroll
     * read it to pick the bar to act on, and endScroll puts it back to NAN.
     */
    private ScrollDirection scrollDirection;

    /**
     * Whether the control view is scroll animating
     */
    private boolean inTransition = false;

    /**
     * Drives almost every branch in this class. It is written by the enter*Mode methods and
     * updateFromDevice, and by onScroll, which turns COLOR_HSV into COLOR.
     */
    DeviceMode deviceMode;

    /**
     * The color flow
     */
    private List<DeviceColor> flowColors;

    /**
     * The flow interval in millisecond
     */
    int flowInterval = 2000;

    /**
     * The hue value used in HSV color mode
     */
    private int hue;

    /**
     * The current animation drawable used to display color flow animation
     */
    AnimationDrawable animDrawable;

    /**
     * The virtual device badge view.
     */
    VirtualDeviceBadgeView badgeView;

    /**
     * Control listener
     */
    ControlViewListener controlListener;

    /** Told whether the device is on each time the view reads the device. */
    public interface OnStatusChangedListener {
        void onStateChanged(boolean on);
    }

    /**
     * Called from updateFromDevice whenever the device's settings are non-null.
     */
    private OnStatusChangedListener statusChangedListener;

    /**
     * Listener to send response immediately
     */
    private ValueChangeListener valueListener;

    /**
     * Callbacks for the hosting screen; most are fired once a gesture ends or a button is pressed.
     * Some fire on events other than their names suggest: onHueStart when the switch turns the
     * light on, onAnimationStart when it turns it off, onFlowStart for the favourite button,
     * onFlowStop for the camera button, onAnimationEnd when flow is pressed while already flowing,
     * and onReset after night light is entered.
     */
    public interface ControlViewListener {
        /**
         * Gets the interval in milliseconds, the unscaled flow colours and the brightness; fired
         * by commitValues after a horizontal flow scroll and by setColorsFlow.
         */
        void onFlowChanged(int interval, int[] colors, int bright);

        void onColorChanged(int color);

        /**
         * isOff is true only for the off mode; titleIcon is 1 for sunshine and night light and 0
         * for every other mode.
         */
        void onModeSwitch(boolean isOff, int titleIcon);

        void onColorTempChanged(int ct);

        void onBrightChanged(int bright);

        void onHueStart();

        void onFlowStart();

        void onFlowStop();

        void onScrollStart();

        void onAnimationStart();

        void onScrollEnd();

        void onAnimationEnd();

        void onReset();
    }

    /**
     * Told of brightness and CT on every scroll step while the finger moves, whereas
     * ControlViewListener hears only the final value on release.
     */
    public interface ValueChangeListener {
        void onBrightnessChanged(int brightness);

        void onCtChanged(int ct);
    }

    /**
     * No-op implementation, so a caller can extend it and override only the callbacks it needs.
     */
    public static class EmptyControlViewListener implements ControlViewListener {
        @Override
        public void onFlowChanged(int interval, int[] colors, int bright) {

        }

        @Override
        public void onColorChanged(int color) {

        }

        @Override
        public void onModeSwitch(boolean isOff, int titleIcon) {

        }

        @Override
        public void onColorTempChanged(int ct) {

        }

        @Override
        public void onBrightChanged(int bright) {

        }

        @Override
        public void onHueStart() {

        }

        @Override
        public void onFlowStart() {

        }

        @Override
        public void onFlowStop() {

        }

        @Override
        public void onScrollStart() {

        }

        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onScrollEnd() {

        }

        @Override
        public void onAnimationEnd() {
        }

        @Override
        public void onReset() {

        }
    }

    /**
     * When false, the button container is not animated, is not given the mode, id or text, and is
     * hidden by updateFromDevice; updateFromDevice then also skips setMode.
     * setButtonContainerEnable sets it.
     */
    private boolean buttonContainerEnabled = true;

    /**
     * When false, ViewTouchListener returns false at once, so touches go unconsumed and no gesture
     * is processed.
     */
    private boolean motionEnabled = true;

    /**
     * Animation instances
     */
    Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(),
            R.anim.control_view_alpha_in);
    Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(),
            R.anim.control_view_alpha_out);
    Animation outFromTopAnim = AnimationUtils.loadAnimation(getContext(),
            R.anim.control_view_out_from_top);
    Animation outFromBottomAnim = AnimationUtils.loadAnimation(getContext(),
            R.anim.control_view_out_from_bottom);
    Animation inFromTopAnim = AnimationUtils.loadAnimation(getContext(),
            R.anim.control_view_in_from_top);
    Animation inFromBottomAnim = AnimationUtils.loadAnimation(getContext(),
            R.anim.control_view_in_from_bottom);

    /**
     * View matrix for sunshine bitmap scaling
     */
    private Matrix bitmapMatrix;

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Drops any further pending copies of message 1 so the touch point is animated in
                // just once.
                DrasanexControlView.this.handler.removeMessages(1);
                touchView.animateIn();
            }
        }
    };

    /**
     * Posted 600 ms after commitValues to bring the buttons back. Any new touch removes it first,
     * so a quick follow-up gesture keeps the bars on screen and can swap them instead.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            endScroll();
        }
    };

    /**
     * Whether an action of scrolling is started
     */
    private boolean scrollStarted = false;

    /**
     * The last x motion position
     */
    private float lastX = 0;

    /**
     * The last y motion position
     */
    private float lastY = 0;

    /**
     * Feature set of the device, set in setDeviceId; it decides whether horizontal scrolls control
     * hue, CT or flow interval.
     */
    private DeviceFeatures capabilities;

    /**
     * The device that is currently controlled
     */
    Device2 device;

    /**
     * Controlling bar listener to notify color/CT/brightness changing
     */
    private ControlBarListener barListener = new ControlBarListener() {
        @Override
        public void onHueBarChanged(float hue) {
            if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
                setHsvBackground(hue, 1, hsv[2]);
            } else {
                setHsvBackground(hue, hsv[1], hsv[2]);
            }
        }

        @Override
        public void onSaturationBarChanged(float saturation) {
            setHsvBackground(hsv[0], saturation, hsv[2]);
        }

        @Override
        public void onBrightBarChanged(float bright) {
            if (deviceMode == DeviceMode.DEVICE_MODE_SUNSHINE
                    || deviceMode == DeviceMode.DEVICE_MODE_NIGHT_LIGHT) {
                setHsvBackground(hsv[0], hsv[1], bright);
            }
        }
    };

    /**
     * The HSV value array.
     */
    float[] hsv = new float[3];

    /**
     * Both constructors go through init, so inflation and listener wiring are the same whether the
     * view is built in code or from XML.
     */
    public DrasanexControlView(Context context) {
        super(context);
        init(context);
    }

    public DrasanexControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Refreshes the virtual-device badge, and only when the device is a DrasanexDevice. A colour
     * of -1 keeps the badge's current colour and updates only the interval and the shadow.
     */
    private void updateFlowView(int color) {
        // Update badge.
        if (device instanceof DrasanexDevice) {
            badgeView.setFlowInterval(flowInterval);
            if (color != -1) {
                badgeView.setColor(color);
            }
            badgeView.refreshShadow();
        }
    }

    /**
     * Transform colors to {@link DeviceColor} items.
     *
     * @param colors The color array.
     * @return {@link DeviceColor} items.
     */
    private List<DeviceColor> buildFlowItems(int[] colors) {
        // Pairs each colour with the current flowInterval; an empty array gives an empty list.
        List<DeviceColor> list = new ArrayList<>();
        for (int color : colors) {
            list.add(new DeviceColor(color, flowInterval));
        }
        return list;
    }

    /**
     * Set HSV background color.
     *
     * @param h hue value
     * @param s saturation value
     * @param v value value
     */
    final void setHsvBackground(float h, float s, float v) {
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
        setBackgroundColor(Color.HSVToColor(hsv));

        // Update flow view.
        updateFlowView(Color.HSVToColor(hsv));
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the
     * sunshine bitmap would then never be painted. Inflation must come before the findViewById
     * calls, which look up children of the inflated layout.
     */
    protected void init(Context context) {
        setWillNotDraw(false);
        bitmapMatrix = new Matrix();

        // Add layout.
        LayoutInflater.from(context).inflate(R.layout.widget_control_view, this, true);

        // Initialize
        flowSettingButton = (Button) findViewById(R.id.btn_control_flow_setting);
        buttonContainer = (ButtonContainer) findViewById(R.id.control_button_container);
        touchView = (TouchView) findViewById(R.id.control_touch_view);
        cloudView = (CloudView) findViewById(R.id.control_cloud_view);
        switchOffView = (SwitchOffView) findViewById(R.id.control_switch_view);
        brightBar = (BrightIndicationBar) findViewById(R.id.control_bright_indicate);
        flowIntervalBar = (FlowIntervalIndicationBar) findViewById(R.id.control_flow_interval_view);
        colorBar = (ColorIndicationBar) findViewById(R.id.control_color_sunshine_view);
        badgeView = (VirtualDeviceBadgeView) findViewById(R.id.control_vitual_device_view);

        // Each button enters its mode locally through onSwitchClick and then tells
        // controlListener; favourite and camera only forward a callback.
        buttonContainer.setListener(new ButtonContainer.ButtonListener() {
            // The switch turns the light off, or back on in its remembered mode.
            @Override
            public void onModeChanged(DeviceMode mode) {
                if (controlListener != null) {
                    if (mode == DeviceMode.DEVICE_MODE_OFF) {
                        controlListener.onAnimationStart();
                    } else {
                        controlListener.onHueStart();
                    }
                }
                onSwitchClick(null, mode);
            }

            @Override
            public void onSwitchClicked() {
                // The switch button always enters sunshine mode here; the mode it restores comes
                // through onModeChanged instead.
                onSwitchClick(null, DeviceMode.DEVICE_MODE_SUNSHINE);
            }

            @Override
            public void onColorClicked() {
                onSwitchClick(null, DeviceMode.DEVICE_MODE_COLOR);
            }

            // Flow again while flowing opens the flow's colours.
            @Override
            public void onFlowClicked() {
                if (deviceMode == DeviceMode.DEVICE_MODE_FLOW && controlListener != null) {
                    controlListener.onAnimationEnd();
                }
                onSwitchClick(null, DeviceMode.DEVICE_MODE_FLOW);
            }

            @Override
            public void onNightLightClicked() {
                onSwitchClick(null, DeviceMode.DEVICE_MODE_NIGHT_LIGHT);
                if (controlListener != null) {
                    controlListener.onReset();
                }
            }

            // Favorite opens the scenes, camera the colour picker.
            @Override
            public void onFavoriteClicked() {
                if (controlListener != null) {
                    controlListener.onFlowStart();
                }
            }

            @Override
            public void onCameraClicked() {
                if (controlListener != null) {
                    controlListener.onFlowStop();
                }
            }

            // Enters the mode first and notifies afterwards, the reverse of setMode. Modes not
            // listed, such as COLOR_HSV, change nothing here apart from the badge refresh at the
            // end.
            private void onSwitchClick(View view, DeviceMode mode) {
                switch (mode) {
                    case DEVICE_MODE_SUNSHINE:
                        enterSunshineMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(false, 1);
                        }
                        break;
                    case      DEVICE_MODE_NIGHT_LIGHT :
                        enterNightLightMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(false, 1);
                        }
                        break;
                    case DEVICE_MODE_COLOR:
                        enterColorMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(false, 0);
                        }
                        break;
                    case DEVICE_MODE_FLOW:
                        enterFlowMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(false, 0);
                        }
                        break;
                    case DEVICE_MODE_OFF:
                        enterOffMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(true, 0);
                        }
                        break;
                    case DEVICE_MODE_READ:
                        enterReadMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(false, 0);
                        }
                        break;
                    case DEVICE_MODE_COMPUTER:
                        enterComputerMode();
                        if (controlListener != null) {
                            controlListener.onModeSwitch(false, 0);
                        }
                        break;
                    default:
                        break;
                }

                // Refreshes the badge's interval and shadow after every switch while keeping its
                // colour.
                updateFlowView(-1);
            }
        });

        // Toggles the interval bar by hand. If it is visible it fades out; otherwise it fades in
        // and the setting button is hidden so the two do not overlap.
        flowSettingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowIntervalBar.getVisibility() == VISIBLE) {
                    flowSettingButton.clearAnimation();
                    flowIntervalBar.startAnimation(fadeOutAnim);
                } else {
                    flowIntervalBar.startAnimation(fadeInAnim);
                    flowSettingButton.clearAnimation();
                    flowSettingButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // No gesture has happened yet, so the first scroll is treated as a fresh transition by
        // animateScrollDirection.
        scrollDirection = ScrollDirection.NAN;
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        // Long press is off, so holding a finger still before moving does not stop the detector
        // from reporting scrolls.
        gestureDetector.setIsLongpressEnabled(false);
        // Touches are taken from the touch view child, not from this FrameLayout;
        // dispatchTouchEvent still filters them first.
        touchView.setOnTouchListener(new ViewTouchListener());
    }

    public void setControlViewListener(ControlViewListener listener) {
        this.controlListener = listener;
    }

    /** Told of a tap on the control surface. */
    public void setOnControlClickListener(View.OnClickListener listener) {
        this.controlClickListener = listener;
    }

    public void setValueListener(ValueChangeListener listener) {
        this.valueListener = listener;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.statusChangedListener = listener;
    }

    /**
     * Releasing resources.
     */
    public void release() {
        stopFlowAnimation();
        switchOffView.recycleMask();
        cloudView.recycleBitmaps();
        switchOffView.stopTimers();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Apply control values and notify the control listener
     */
    public void commitValues() {
        bright = brightBar.getBright();

        // Apply control values.
        switch (deviceMode) {
            case DEVICE_MODE_COLOR:
                if (scrollDirection == ScrollDirection.HORIZONTAL) {
                    if (controlListener != null) {
                        // Only the hue is taken from the bar; saturation and value stay as they
                        // are in hsv. Example: hue 240 with hsv[1]=1 and hsv[2]=1 gives
                        // 0xFF0000FF.
                        hsv[0] = colorBar.getSvalue();
                        color = Color.HSVToColor(hsv);
                        controlListener.onColorChanged(color);
                    }
                } else {
                    // Apply brightness.
                    if (controlListener != null) {
                        controlListener.onBrightChanged(bright);
                    }
                }
                break;

            case DEVICE_MODE_SUNSHINE:
                if (scrollDirection == ScrollDirection.HORIZONTAL) {
                    // CT is committed only for devices whose features include horizontal CT
                    // control; otherwise a horizontal scroll in sunshine commits nothing.
                    if (controlListener != null
                            && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_CT_H)) {
                        colorTemp = colorBar.getCt();
                        controlListener.onColorTempChanged(colorTemp);
                    }
                } else {
                    // Apply brightness.
                    if (controlListener != null) {
                        controlListener.onBrightChanged(bright);
                    }
                }
                break;

            case DEVICE_MODE_FLOW:
                if (scrollDirection == ScrollDirection.HORIZONTAL) {
                    // Apply flow interval.
                    if (controlListener != null) {
                        // The interval is read before applyColorFlow so the rebuilt animation uses
                        // the new frame length.
                        flowInterval = flowIntervalBar.getFlowInterval();
                        controlListener.onFlowChanged(flowInterval, getColorArray(), bright);
                    }
                    applyColorFlow(getColorArray(), bright);
                } else {
                    // Apply flow brightness.
                    applyColorFlow(getColorArray(), bright);
                    if (controlListener != null) {
                        controlListener.onBrightChanged(bright);
                    }
                }
                break;
            case DEVICE_MODE_NIGHT_LIGHT:
                // Night light has no horizontal control, so only vertical or tap gestures commit
                // brightness.
                if (scrollDirection != ScrollDirection.HORIZONTAL) {
                    // Apply brightness.
                    if (controlListener != null) {
                        controlListener.onBrightChanged(bright);
                    }
                }
                break;

            default:
                break;
        }

        // The buttons only need restoring when animateScrollDirection actually swapped them out. A
        // horizontal scroll in a mode without a horizontal feature never did, so it only clears
        // the direction. Every other direction, including NAN after a plain tap, schedules
        // endScroll 600 ms later.
        if (scrollDirection == ScrollDirection.HORIZONTAL) {
            if ((deviceMode == DeviceMode.DEVICE_MODE_COLOR
                    && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_COLOR_H))
                    || (deviceMode == DeviceMode.DEVICE_MODE_SUNSHINE
                    && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_CT_H))
                    || (deviceMode == DeviceMode.DEVICE_MODE_FLOW
                    && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_FLOW_H))) {
                handler.postDelayed(resetRunnable, 600L);
            } else {
                scrollDirection = ScrollDirection.NAN;
            }
        } else {
            handler.postDelayed(resetRunnable, 600L);
        }
    }

    /**
     * Consume events of secondary pointers to disable multiple touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (ev != null && ev.getPointerCount() > 1 && ev.getActionIndex() != 0) ? true
                : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (deviceMode == DeviceMode.DEVICE_MODE_SUNSHINE) {
            Bitmap bitmap = cloudView.getSunshineBitmap();
            bitmapMatrix.reset();
            bitmapMatrix.preScale(
                    (float) viewWidth / bitmap.getWidth(),
                    (float) viewHeight / bitmap.getHeight());
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
    }

    /**
     * Any accepted touch first cancels a pending endScroll. Off mode consumes touches without
     * acting on them. Every other touch reaches the gesture detector, and returning true keeps the
     * rest of the event stream coming.
     */
    private class ViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (motionEnabled) {
                handler.removeCallbacks(resetRunnable);
            } else {
                return false;
            }

            /**
             * Cannot touch in off mode.
             */
            if (deviceMode == DeviceMode.DEVICE_MODE_OFF) {
                return true;
            }

            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Commit runs while scrollDirection still holds this gesture's direction and
                    // before scrollStarted is cleared, since endScroll and resetViews guard on
                    // scrollStarted.
                    commitValues();
                    handler.removeMessages(1);
                    scrollStarted = false;
                    touchView.animateOut();
                    brightBar.stopParticles();

                    break;

                case MotionEvent.ACTION_DOWN:
                    // Only the four adjustable modes record a start point. Read and computer modes
                    // still pass the event to the detector, but onScroll ignores them.
                    switch (deviceMode) {
                        case DEVICE_MODE_SUNSHINE:
                        case DEVICE_MODE_NIGHT_LIGHT:
                        case DEVICE_MODE_COLOR:
                        case DEVICE_MODE_FLOW:
                            // The start point is the reference for choosing the scroll direction
                            // and for the first scroll delta.
                            lastX = e.getX();
                            lastY = e.getY();
                            touchView.setTouchPoint(e.getX(), e.getY());
                            touchView.animateIn();
                            handler.sendEmptyMessageDelayed(1, 1000L);
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            // Process motion event with gesture detector
            gestureDetector.onTouchEvent(e);
            return true;
        }
    }

    /**
     * NAN means no direction has been chosen since the last endScroll or commit reset.
     */
    public enum ScrollDirection {
        /**
         * no direction
         */
        NAN,

        /**
         * horizontal scroll gesture
         */
        HORIZONTAL,

        /**
         * vertical scroll gesture
         */
        VERTICAL
    }

    /**
     * A custom gesture listener to process onScroll event just like onTouch.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (controlClickListener != null) {
                controlClickListener.onClick(DrasanexControlView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX,
                                float distanceY) {
            // GestureDetector can pass a null first event; the superclass then handles it and
            // nothing is adjusted.
            if (firstEvent == null || secondEvent == null) {
                return super.onScroll(firstEvent, secondEvent, distanceX, distanceY);
            }

            switch (deviceMode) {
                case DEVICE_MODE_COLOR:
                // COLOR_HSV is turned into COLOR and falls through into the shared handling, so
                // after the first scroll an HSV session carries on as plain colour mode.
                case DEVICE_MODE_COLOR_HSV:
                    deviceMode = DeviceMode.DEVICE_MODE_COLOR;
                case DEVICE_MODE_SUNSHINE:
                case DEVICE_MODE_NIGHT_LIGHT:
                case DEVICE_MODE_FLOW:
                    // The direction is fixed once per gesture from the total movement since
                    // ACTION_DOWN. Example: dx=30 and dy=10 gives HORIZONTAL; a tie such as
                    // dx=dy=15 gives VERTICAL.
                    if (!scrollStarted) {

                        // Holds the previous gesture's direction if its endScroll has not run yet;
                        // otherwise it is NAN.
                        ScrollDirection lastScrollDirection = scrollDirection;

                        // Get scroll direction.
                        if (Math.abs(secondEvent.getX() - lastX) > Math.abs(secondEvent.getY()
                                - lastY)) {
                            scrollDirection = ScrollDirection.HORIZONTAL;
                        } else {
                            scrollDirection = ScrollDirection.VERTICAL;

                            // Brightness particles start.
                            brightBar.startParticles(firstEvent);
                        }

                        // Whether to animate to the new ControlBar.
                        if (scrollDirection != ScrollDirection.HORIZONTAL) {
                            // Vertical scrolls always show the brightness bar, while horizontal
                            // ones animate only when the mode has the matching horizontal feature.
                            animateScrollDirection(lastScrollDirection);
                        } else {
                            switch (deviceMode) {
                                case DEVICE_MODE_SUNSHINE:
                                    if (capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_CT_H)) {
                                        animateScrollDirection(lastScrollDirection);
                                    }
                                    break;
                                case DEVICE_MODE_COLOR:
                                case DEVICE_MODE_COLOR_HSV:
                                    if (capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_COLOR_H)) {
                                        animateScrollDirection(lastScrollDirection);
                                    }

                                    break;
                                case DEVICE_MODE_FLOW:
                                    if (capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_FLOW_H)) {
                                        animateScrollDirection(lastScrollDirection);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Set only after animateScrollDirection, because that method returns early
                        // when scrollStarted is already true.
                        scrollStarted = true;
                    }

                    // Apply control values.
                    switch (scrollDirection) {
                        case HORIZONTAL:
                            if ((deviceMode == DeviceMode.DEVICE_MODE_COLOR
                                    || deviceMode == DeviceMode.DEVICE_MODE_COLOR_HSV)
                                    && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_COLOR_H)) {
                                // Adjust hue.
                                colorBar.applyMode(deviceMode, secondEvent.getX() - lastX);
                            } else if (deviceMode == DeviceMode.DEVICE_MODE_SUNSHINE
                                    && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_CT_H)) {
                                // Adjust CT.
                                colorBar.applyMode(deviceMode, secondEvent.getX() - lastX);
                                if (valueListener != null) {
                                    valueListener.onCtChanged(colorBar.getCt());
                                }
                            } else if (deviceMode == DeviceMode.DEVICE_MODE_FLOW
                                    && capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_FLOW_H)) {
                                // Adjust flow interval.
                                flowIntervalBar.applyMode(deviceMode, secondEvent.getX() - lastX);
                            }
                            // The touch point is hidden during horizontal adjustment and stays
                            // visible for vertical moves.
                            touchView.animateOut();
                            break;

                        case VERTICAL:
                            // Brightness adjustment.
                            if (deviceMode == DeviceMode.DEVICE_MODE_COLOR
                                    || deviceMode == DeviceMode.DEVICE_MODE_COLOR_HSV
                                    || deviceMode == DeviceMode.DEVICE_MODE_SUNSHINE
                                    || deviceMode == DeviceMode.DEVICE_MODE_FLOW
                                    || deviceMode == DeviceMode.DEVICE_MODE_NIGHT_LIGHT) {

                                // The delta is in screen pixels, where y grows downward, so an
                                // upward swipe passes a negative value.
                                brightBar.onBrightnessChanged(secondEvent.getY() - lastY);
                            }
                            touchView.setTouchPoint(secondEvent.getX(), secondEvent.getY());
                            brightBar.moveParticles(secondEvent);
                            if (valueListener != null) {
                                // The brightness reported here is the bar's live value, not yet
                                // committed to controlListener.
                                valueListener.onBrightnessChanged(brightBar.getBright());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Off, read and computer modes consume the scroll without changing any value
                    // or the recorded position.
                    return true;
            }

            // Record the motion event.
            lastX = secondEvent.getX();
            lastY = secondEvent.getY();
            return true;
        }
    }

    /**
     * Animate between two types of ControlBar.
     *
     * @param lastScrollDirection The previous scrolling direction.
     */
    private void animateScrollDirection(ScrollDirection lastScrollDirection) {
        if (scrollStarted) {
            return;
        }

        /**
         * Animate the new ControlBar.
         */
        if (lastScrollDirection == ScrollDirection.NAN || !inTransition) {
            // Transition ControlViews.
            if (buttonContainerEnabled) {
                buttonContainer.startAnimation(outFromBottomAnim);
            }

            if (titleLayout != null && buttonContainerEnabled) {
                titleLayout.startAnimation(outFromTopAnim);
            }

            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {

                    // In flow mode, horizontal movement shows the interval bar and hides the
                    // brightness bar and the setting button.
                    brightBar.clearAnimation();
                    brightBar.setVisibility(INVISIBLE);
                    flowSettingButton.startAnimation(fadeOutAnim);
                    flowIntervalBar.startAnimation(fadeInAnim);
                } else {
                    colorBar.startAnimation(fadeInAnim);
                }
            } else {
                if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
                    flowIntervalBar.clearAnimation();
                    flowIntervalBar.setVisibility(INVISIBLE);
                    flowSettingButton.startAnimation(fadeOutAnim);
                }
                brightBar.startAnimation(fadeInAnim);
            }
        } else if (scrollDirection != lastScrollDirection) {
            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                brightBar.startAnimation(fadeOutAnim);

                if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
                    flowSettingButton.clearAnimation();
                    flowSettingButton.setVisibility(INVISIBLE);
                    flowIntervalBar.startAnimation(fadeInAnim);
                } else {
                    colorBar.startAnimation(fadeInAnim);
                }
            } else {
                brightBar.startAnimation(fadeInAnim);

                if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
                    flowSettingButton.clearAnimation();
                    flowSettingButton.setVisibility(INVISIBLE);
                    flowIntervalBar.startAnimation(fadeOutAnim);
                } else {
                    colorBar.startAnimation(fadeOutAnim);
                }
            }
        }

        inTransition = true;

        // Call listener.
        if (controlListener != null) {
            controlListener.onScrollStart();
        }
    }

    /**
     * Hides every bar and sets the flow setting button's visibility; it does nothing mid-gesture,
     * so a mode change during a scroll leaves the bars as they are. Only enterFlowMode passes
     * true.
     */
    private void resetViews(boolean resetFlowBar) {
        // Reset views.
        if (scrollStarted) {
            return;
        }
        flowSettingButton.clearAnimation();
        flowIntervalBar.clearAnimation();
        colorBar.clearAnimation();
        brightBar.clearAnimation();

        flowIntervalBar.setVisibility(INVISIBLE);
        colorBar.setVisibility(INVISIBLE);
        brightBar.setVisibility(INVISIBLE);
        if (resetFlowBar) {
            flowSettingButton.setVisibility(VISIBLE);
        } else {
            flowSettingButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Apply brightness to the color flow.
     *
     * @param colors     The color flow.
     * @param brightness The brightness value.
     */
    private void applyColorFlow(int[] colors, int brightness) {
        if (colors != null) {
            int[] finalColor = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                // This local array shadows the field hsv, so building the flow leaves the shared
                // background colour untouched.
                float[] hsv = new float[3];
                Color.colorToHSV(colors[i], hsv);
                hsv[2] = BrightnessConverter.brightToValue(brightness);
                finalColor[i] = Color.HSVToColor(hsv);
            }

            // The previous drawable is stopped before it is replaced, so only one animation runs
            // at a time.
            if (animDrawable != null) {
                animDrawable.stop();
            }

            animDrawable = new AnimationDrawable();
            // Add frames to the animation.
            for (int i = 0; i < colors.length; i++) {
                animDrawable.addFrame(new ColorDrawable(finalColor[i]), flowInterval);
            }

            setBackground(animDrawable);
            animDrawable.setEnterFadeDuration(flowInterval / 2);
            animDrawable.setExitFadeDuration(flowInterval / 2);
            animDrawable.setOneShot(false);
            animDrawable.start();

            // flowColors keeps the original, unscaled colours, so getColorArray returns them
            // without the brightness applied.
            flowColors = buildFlowItems(colors);

            updateFlowView(-1);
        }
    }

    /**
     * Fixed values replace the stored CT (4000) and brightness (100), so a later commit or
     * buildControlParams uses them. The background comes from a colour resource, not from hsv.
     */
    private void enterReadMode() {
        colorTemp = 4000;
        bright = 100;

        // Stop flow animation if started.
        stopFlowAnimation();

        switchOffView.setVisibility(GONE);
        cloudView.setCurrentDeviceMode(DeviceMode.DEVICE_MODE_READ);
        switchOffView.stopTimers();
        resetViews(false);
        flowIntervalBar.setVisibility(GONE);
        setBackground(null);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.control_view_read_mode));

        colorBar.setCt(colorTemp);
        brightBar.setBright(bright);
        deviceMode = DeviceMode.DEVICE_MODE_READ;
    }

    /**
     * Same steps as read mode, but with CT 2700, brightness 30 and a different background
     * resource.
     */
    private void enterComputerMode() {
        colorTemp = 2700;
        bright = 30;

        // Stop flow animation if started.
        stopFlowAnimation();

        switchOffView.setVisibility(GONE);
        cloudView.setCurrentDeviceMode(DeviceMode.DEVICE_MODE_COMPUTER);
        switchOffView.stopTimers();
        resetViews(false);
        flowIntervalBar.setVisibility(GONE);
        setBackground(null);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.control_view_computer_mode));

        colorBar.setCt(colorTemp);
        brightBar.setBright(bright);
        deviceMode = DeviceMode.DEVICE_MODE_COMPUTER;
    }

    /**
     * Hides the clouds and every bar and shows the off view, whose mask becomes the background
     * after the flow drawable is cleared.
     */
    private void enterOffMode() {
        // Stop flow animation if started.
        stopFlowAnimation();
        resetViews(false);

        cloudView.setVisibility(View.GONE);
        flowIntervalBar.setVisibility(GONE);
        brightBar.setVisibility(GONE);
        colorBar.setVisibility(GONE);

        switchOffView.setVisibility(View.VISIBLE);
        switchOffView.startTimers();
        setBackground(switchOffView.getOffMask());

        deviceMode = DeviceMode.DEVICE_MODE_OFF;
        cloudView.setCurrentDeviceMode(deviceMode);
    }

    /**
     * Copies the colours out of flowColors, which must already have been filled by
     * updateFromDevice or applyColorFlow; an empty list gives an empty array.
     */
    final int[] getColorArray() {
        int[] finalColor = new int[flowColors.size()];
        for (int i = 0; i < flowColors.size(); i++) {
            finalColor[i] = flowColors.get(i).getColor();
        }
        return finalColor;
    }

    /**
     * deviceMode is set first, so onDraw and the other mode checks already see sunshine.
     * Brightness is read again from the device, while colorTemp keeps its stored value. The
     * background uses a fixed hue, a saturation taken from the CT position for this device model,
     * and a value from the brightness.
     */
    private void enterSunshineMode() {
        deviceMode = DeviceMode.DEVICE_MODE_SUNSHINE;

        // Stop flow animation if started.
        stopFlowAnimation();

        bright = device.getSettings().getBrightness();
        switchOffView.setVisibility(GONE);
        cloudView.setCurrentDeviceMode(deviceMode);
        switchOffView.stopTimers();
        resetViews(false);
        flowIntervalBar.setVisibility(GONE);
        setBackground(null);

        hsv[0] = 41;
        hsv[1] = BrightnessConverter.ctToPosition(colorTemp, device.getModel());
        hsv[2] = BrightnessConverter.brightToValue(bright);
        setBackgroundColor(Color.HSVToColor(hsv));

        touchView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));
        cloudView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));

        colorBar.setCt(colorTemp);
        brightBar.setBright(bright);
    }

    /**
     * Like sunshine mode, but colorTemp is forced to 2700 before the background saturation is
     * derived from it.
     */
    private void enterNightLightMode() {
        deviceMode = DeviceMode.DEVICE_MODE_NIGHT_LIGHT;

        // Stop flow animation if started.
        stopFlowAnimation();
        colorTemp = 2700;
        bright = device.getSettings().getBrightness();
        switchOffView.setVisibility(GONE);
        cloudView.setCurrentDeviceMode(deviceMode);
        switchOffView.stopTimers();
        resetViews(false);
        flowIntervalBar.setVisibility(GONE);
        setBackground(null);

        hsv[0] = 41;
        hsv[1] = BrightnessConverter.ctToPosition(colorTemp, device.getModel());
        hsv[2] = BrightnessConverter.brightToValue(bright);
        setBackgroundColor(Color.HSVToColor(hsv));

        touchView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));
        cloudView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));

        colorBar.setCt(colorTemp);
        brightBar.setBright(bright);
    }


    /**
     * The background is the stored colour with its HSV value replaced by the brightness, and the
     * colour bar starts at that colour's hue.
     */
    private void enterColorMode() {
        deviceMode = DeviceMode.DEVICE_MODE_COLOR;
        cloudView.setCurrentDeviceMode(deviceMode);

        // Stop flow animation if started.
        stopFlowAnimation();
        switchOffView.stopTimers();
        switchOffView.setVisibility(GONE);
        resetViews(false);
        flowIntervalBar.setVisibility(GONE);

        setBackground(null);

        Color.colorToHSV(color, hsv);
        hsv[2] = BrightnessConverter.brightToValue(bright);
        setBackgroundColor(Color.HSVToColor(hsv));

        touchView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));
        cloudView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));

        colorBar.setHue(hsv[0]);
        brightBar.setBright(bright);
    }

    /**
     * Built from the stored hue at full saturation rather than from the stored colour.
     */
    private void enterColorHsvMode() {
        deviceMode = DeviceMode.DEVICE_MODE_COLOR_HSV;
        cloudView.setCurrentDeviceMode(deviceMode);

        // Stop flow animation if started.
        stopFlowAnimation();
        switchOffView.stopTimers();
        switchOffView.setVisibility(GONE);
        resetViews(false);
        flowIntervalBar.setVisibility(GONE);

        setBackground(null);
        hsv[0] = hue;
        hsv[1] = 1;
        hsv[2] = BrightnessConverter.brightToValue(bright);
        setBackgroundColor(Color.HSVToColor(hsv));

        touchView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));
        cloudView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));

        colorBar.setHue(hue);
        brightBar.setBright(bright);
    }

    /**
     * Passes true to resetViews so the flow setting button stays visible. It does not call
     * stopFlowAnimation because applyColorFlow stops and replaces any running drawable. hsv[2] is
     * set so later hue changes from the bar keep the flow brightness.
     */
    private void enterFlowMode() {
        deviceMode = DeviceMode.DEVICE_MODE_FLOW;
        cloudView.setCurrentDeviceMode(deviceMode);

        switchOffView.setVisibility(GONE);
        setBackground(null);
        resetViews(true);
        colorBar.setVisibility(GONE);

        // Stop timers and set invisible.
        switchOffView.stopTimers();
        switchOffView.setVisibility(GONE);

        hsv[2] = BrightnessConverter.brightToValue(bright);

        touchView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));
        cloudView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_fade_in));

        applyColorFlow(getColorArray(), bright);
        brightBar.setBright(bright);
    }

    /**
     * Stop the flow animation
     */
    private void stopFlowAnimation() {
        if (animDrawable != null) {
            animDrawable.stop();
            setBackground(null);
            animDrawable = null;
        }
    }

    /**
     * Ending scroll.
     */
    final void endScroll() {
        if (scrollStarted && !inTransition) {
            return;
        }

        if (buttonContainerEnabled) {
            buttonContainer.startAnimation(inFromBottomAnim);
        }

        if (titleLayout != null  && buttonContainerEnabled) {
            titleLayout.startAnimation(inFromTopAnim);
        }

        if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
            flowSettingButton.startAnimation(fadeInAnim);
        }

        // Clear controlbar animations.
        if (scrollDirection == ScrollDirection.HORIZONTAL) {
            if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
                flowIntervalBar.startAnimation(fadeOutAnim);
            } else {
                colorBar.startAnimation(fadeOutAnim);
            }
            brightBar.clearAnimation();
        } else {
            if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
                flowIntervalBar.clearAnimation();
            } else {
                colorBar.clearAnimation();
            }
            brightBar.startAnimation(fadeOutAnim);
        }

        scrollDirection = ScrollDirection.NAN;
        inTransition = false;
        if (controlListener != null) {
            controlListener.onScrollEnd();
        }
    }

    /**
     * Measured size of the control view.
     */
    public static int viewWidth;

    public static int viewHeight;

    /**
     * Current color
     */
    int color;

    /**
     * Current color temperature
     */
    int colorTemp;

    /**
     * The current brightness
     */
    int bright;

    /**
     * Build control command for adding scene items.
     *
     * @param deviceId The device id.
     * @return The {@link SceneItem} instance.
     */
    public SceneItem buildControlParams(String deviceId) {
        String action = "bright";
        int colorValue = -1;
        int ct = -1;
        int value = bright;
        Scene.FlowExpression[] flowExpressions = null;

        if (deviceMode == DeviceMode.DEVICE_MODE_COLOR
                || deviceMode == DeviceMode.DEVICE_MODE_COLOR_HSV) {
            if (capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_COLOR_H)) {
                action = "color";
                colorValue = color & 0xFFFFFF;
            }
        } else if (deviceMode == DeviceMode.DEVICE_MODE_SUNSHINE
                || deviceMode == DeviceMode.DEVICE_MODE_READ
                || deviceMode == DeviceMode.DEVICE_MODE_COMPUTER) {
            if (capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_CT_H)) {
                action = "ct";
                ct = colorTemp;
            }
        } else if (deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
            if (capabilities.hasFeature(DeviceFeatures.FeatureButton.CONTROL_FLOW_H)) {
                flowExpressions = new Scene.FlowExpression[flowColors.size()];
                for (int i = 0; i < flowExpressions.length; i++) {
                    int colorItem = flowColors.get(i).getColor();
                    flowExpressions[i] = new Scene.FlowExpression(flowInterval, 1,
                            colorItem, bright);
                }
                action = "cf";
            }
        } else if (deviceMode == DeviceMode.DEVICE_MODE_NIGHT_LIGHT) {
            action = "nightlight";
            value = bright;
            ct = 2700;
        }
        return new SceneItem(getContext().getString(R.string.common_text_unnamed),
                deviceId, action, value, ct, colorValue, flowExpressions);
    }

    /**
     * Update states from the device
     */
    public void updateFromDevice() {
        // Synchronize the current color/brightness/CT/flow setting.
        DeviceSettings state = device.getSettings();

        if (scrollStarted) {
            return;
        }

        if (state != null) {
            if (statusChangedListener != null) {
                statusChangedListener.onStateChanged(device.isOn());
            }
            if (device.isOn()) {
                deviceMode = state.getMode();
            } else {
                deviceMode = DeviceMode.DEVICE_MODE_OFF;
            }
            bright = state.getBrightness();
            colorTemp = state.getColorTemperature();
            color = state.getColor();

            // Initialize the hue value.
            hue = state.getHue();

            // Initialize flow colors.
            flowColors = state.getFlowColors();

            if (buttonContainerEnabled) {
                buttonContainer.setDeviceMode(state.getMode());
                setMode(deviceMode);
            }
        }

        brightBar.setControlViewBgChangeListener(barListener);
        colorBar.setControlBarListener(barListener);

        flowIntervalBar.setDeviceId(device.getDeviceId());

        if (device instanceof DrasanexDevice) {
            badgeView.setDevive(device);

            /*
             * Move the badge down and to the end of the parent
             */
            if (device instanceof StripeDevice) {
                // For stripe devices the badge is moved 125 dp down and aligned to the parent's
                // end edge.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                lp.setMargins(
                        0,
                        DisplayUtils.dpToPx(getContext(), 125.0F),
                        0,
                        0
                );
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);

                badgeView.setLayoutParams(lp);
            }
        }

        if (!buttonContainerEnabled) {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Enable or disable {@link ButtonContainer} view
     * <p>
     * ButtonContainer view indicating in-app modes will be visible if true is
     * set, otherwise it will be hidden.
     *
     * @param enabled Whether the ButtonContainer view will be shown
     */
    public void setButtonContainerEnable(boolean enabled) {
        this.buttonContainerEnabled = enabled;
        if (!enabled) {
            ColorIndicationBar.setViewPosition(colorBar,
                    DisplayUtils.dpToPx(getContext(), 22),
                    DisplayUtils.dpToPx(getContext(), 90));
        }
    }

    /**
     * Enable or disble motion action on this control view
     * <p>
     * True value will make or allow view to receive motion actions otherwise
     * all motion actions will be blocked.
     *
     * @param enabled Whether motion action is allowed
     */
    public void setMotionActionEnable(boolean enabled) {
        this.motionEnabled = enabled;
    }

    /**
     * Set device id to control
     * <p>
     * Setting the device id that the control view is going to control in order
     * to send corresponding commands.
     *
     * @param deviceId The id of the device
     */
    public void setDeviceId(String deviceId) {
        this.device = DeviceManager.getDevice(deviceId);

        if (buttonContainerEnabled) {
            buttonContainer.setDeviceId(deviceId);
        }

        colorBar.setDeviceModel(device.getModel());

        capabilities = device.getFeatures();

        updateFromDevice();
    }

    /**
     * Set switch text of the button container
     * <p>
     * This method only changes the text if the {@link ButtonContainer} is
     * enabled.
     *
     * @param text The switch text
     */
    public void setSwitchText(String text) {
        if (buttonContainerEnabled) {
            buttonContainer.setSwitchText(text);
        }
    }

    /**
     * Update current content size of ControlView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set color flow for flow mode
     * <p>
     * If colors is null or flow mode is not currently running, the flow
     * setting will be ignored.
     *
     * @param colors The colors for the flow
     */
    public void setColorsFlow(int[] colors) {
        if (colors != null && deviceMode == DeviceMode.DEVICE_MODE_FLOW) {
            if (controlListener != null) {
                controlListener.onFlowChanged(flowInterval, colors, bright);
            }
            applyColorFlow(colors, bright);
        }
    }

    /**
     * Set title layout that is animated together with the control bars
     * <p>
     * The title layout slides out when scrolling starts and back in when it
     * ends, if the {@link #buttonContainer} is enabled.
     *
     * @param titleLayout The title layout to attach with
     */
    public void setTitleLayout(FrameLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    /**
     * Set whether this control view is running in kid mode.
     *
     * @param kidMode The state of kid mode.
     */
    public void setKidMode(boolean kidMode) {
        colorBar.setKidMode(kidMode);
    }

    /**
     * Enter new mode for the current control
     * <p/>
     * This method only changes the mode on the view layer and notifies the
     * control listener of the switch.
     *
     * @param mode The desired mode to start
     */
    public void setMode(DeviceMode mode) {
        switch (mode) {
            case DEVICE_MODE_OFF:
                if (controlListener != null) {
                    controlListener.onModeSwitch(true, 0);
                }
                enterOffMode();
                break;

            case DEVICE_MODE_SUNSHINE:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 1);
                }
                enterSunshineMode();
                break;

            case DEVICE_MODE_NIGHT_LIGHT:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 1);
                }
                enterNightLightMode();
                break;
            case DEVICE_MODE_COLOR:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 0);
                }
                enterColorMode();
                break;

            case DEVICE_MODE_COLOR_HSV:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 0);
                }
                enterColorHsvMode();
                break;

            case DEVICE_MODE_FLOW:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 0);
                }
                enterFlowMode();
                break;

            case DEVICE_MODE_READ:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 0);
                }
                enterReadMode();
                break;

            case DEVICE_MODE_COMPUTER:
                if (controlListener != null) {
                    controlListener.onModeSwitch(false, 0);
                }
                enterComputerMode();
                break;

            default:
                break;
        }

        // Update flow view.
        updateFlowView(-1);
    }

    /**
     * Listener to receive color hue, saturation and brightness change events
     */
    public interface ControlBarListener {
        void onHueBarChanged(float hue);

        void onSaturationBarChanged(float saturation);

        void onBrightBarChanged(float brightness);
    }
}
