/*
 * Runs the lamp's main control screen. Drags on a full-screen control view change the hue, the
 * warm-white ratio, the flow period or the brightness. The result is painted on the background and
 * written to the current device as hex packets. ColorTouchListener feeds GestureListener, whose
 * first scroll fixes the drag direction, and the update methods then change the shared fields hue,
 * temperatureRatio, flowDuration and value; on release, sendSetting writes the packet. The power
 * switch and the mode buttons lock themselves and are re-enabled by delayed runnables on
 * mainHandler, while lamp reports enter through onDeviceStateChanged.
 */
package com.drasanex.cherry.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.I;
import com.a.a.s;
import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.widget.GuideView;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.ColorFlowPoint;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainScreen extends BaseActivity implements View.OnClickListener {
    static final String TAG = MainScreen.class.getSimpleName();

    /**
     * Two stacked background images. The one not in front receives the next background, the pair
     * cross-fade, and activeBg then names the image in front.
     */
    private ImageView bgImage1;
    private ImageView bgImage2;
    private ImageView activeBg;

    CherryControlView controlView;
    private CherryControlView cloudView;
    RelativeLayout controlFragment;

    View overlayLeft;
    View overlayRight;
    com.b.a.d darkParticles;
    com.b.a.d lightParticles;
    com.b.a.d starParticles;
    com.b.a.d meteorParticles;
    /**
     * These timers exist only while the lamp is off. pulseTimer posts a star every 2000 ms, and
     * flowTimer posts a meteor every 6000 ms after a 2000 ms delay; resetControls cancels both.
     */
    private Timer pulseTimer;
    private TimerTask pulseTask;
    private Timer flowTimer;
    private TimerTask flowTask;
    Timer idleTimer;
    IdleTask idleTask;

    GestureDetector gestureDetector;
    DrasanexDevice device2;

    RelativeLayout topTitleLayout;
    LinearLayout groupLayout;
    TextView switchButton;
    TextView colorButton;
    TextView sunshineButton;
    TextView flowButton;
    TextView lampNameView;
    LinearLayout colorSunshineLayout;
    LinearLayout flowLayout;
    private LinearLayout flowSeekLayout;
    ImageView flowPointer;
    SeekBar flowSeekBar;
    ImageView colorPointer;
    ImageView colorPicker;
    Button flowSettingButton;
    float touchStartX = 0;
    float touchStartY = 0;
    /**
     * In colour mode this holds only the hue, at full saturation and value (alpha 0xFF);
     * brightness travels to the lamp separately.
     */
    int currentColor = 0xFFFFFFFF;
    /**
     * Range 0 to 100, tied to value by value = 0.0055 × brightness + 0.4 and back by (value − 0.4)
     * / 0.55 × 100.
     */
    int brightness = 100;
    /**
     * The sunshine drag keeps it between 1700 and 6500: temperatureRatio 1.0 corresponds to 1700
     * and 0.1 to 6500.
     */
    int temperature = 3200;
    int[] viewLocation = new int[2];
    /**
     * Colours of the flow, of which the first four reach the lamp. applyFlowColors overwrites them
     * in place with the current value.
     */
    int[] flowColors = null;
    /**
     * Frame time of the flow in milliseconds. The lamp receives it in whole seconds, so 3500
     * becomes 3.
     */
    int frameDuration = 2000;
    /**
     * Scratch HSV array shared by many methods, so its contents hold only until the next method
     * that fills it.
     */
    float[] hsv = new float[3];
    boolean powerOn = true;
    /**
     * The mode the user picked. controlView keeps its own mode, which applyPower sets to SWITCH
     * while the lamp is off, so the two can differ.
     */
    private ControlMode mode = ControlMode.COLOR;
    /**
     * True while the title and button bars sit in place. collapseControls slides them away and
     * sets it false; hideControls brings them back and sets it true.
     */
    boolean hidden = true;
    float unusedX = 0;
    float unusedY = 0;

    RelativeLayout.LayoutParams dotParams;
    RelativeLayout.LayoutParams dotParamsAlt;

    /**
     * Screen size in pixels, read once in onCreate. The per-pixel factors below divide by it, so a
     * drag across the full width or height spans a whole range.
     */
    float screenWidth = 0;
    float screenHeight = 0;
    /**
     * huePerPixel is 360 / width, a third of a degree per pixel at 1080. valuePerPixel is 0.55 /
     * height, and durationPerPixel is 5000 / width ms, about 4.63 at 1080.
     */
    float huePerPixel = 0;
    float temperaturePerPixel = 0;
    float valuePerPixel = 0;
    float durationPerPixel = 0;
    /**
     * Drag state: hue in [0, 360], temperatureRatio in [0.1, 1] and sunshinePosition in [0,
     * screenWidth]. value lies in [0.4, 0.95] once a drag or valueFromTemperature has set it.
     */
    float hue = 0;
    float temperatureRatio = 0;
    float sunshinePosition = 0;
    float value = 0;
    /**
     * Float copy of frameDuration that updateColorFlow clamps to [1000, 6000] ms.
     */
    float flowDuration = frameDuration;
    boolean pendingFlag = false;

    private Drawable settingDrawable;
    private Drawable settingSpecialDrawable;
    GuideView guideView;
    private ImageButton settingButton;
    private int initialColor = 0xffffffff;
    Handler mainHandler = new MainHandler(this, Looper.getMainLooper());
    Runnable runnable = new ResetRunnable(this);
    AnimationDrawable flowAnimation;
    /**
     * Direction of the current drag. It is null from onDown until the first scroll, and
     * ColorTouchListener checks it on release to decide whether to send.
     */
    Orientation orientation;
    /**
     * Registered in onCreate for the colour-flow action and unregistered in onDestroy.
     */
    private BroadcastReceiver colorflowReceiver = new ColorflowReceiver(this);

    /**
     * Called from delayed runnables. The refreshToggleState call afterwards re-aligns the switch
     * if its slide ended out of step with powerOn.
     */
    void enableSwitch() {
        switchButton.setEnabled(true);
        refreshToggleState();
    }

    void enableModeButtons() {
        colorButton.setEnabled(true);
        sunshineButton.setEnabled(true);
        flowButton.setEnabled(true);
        refreshToggleState();
    }

    /**
     * Maps x linearly from [x0, x1] onto [p0, p1], without clamping. For example, p0 0.1, p1 1.0,
     * x 1000, x0 2000 and x1 300 give 0.1 + 0.9 × 1000 / 1700 ≈ 0.63. Equal x0 and x1 divide by
     * zero.
     */
    static float interpolate(float p0, float p1, float x, float x0, float x1) {
        return p0 + (p1 - p0) * (x - x0) / (x1 - x0);
    }

    /**
     * Maps a screen x to a pointer x on the picker, which spans 0.845 of the screen width. Both
     * branches reduce to x × 0.845, one per half. On a 1080 px screen, x 371.25 gives 313, so the
     * dot margin is 313 − 21 = 292.
     */
    private void updateSunshinePointer(double widthWithPadding) {
        int _saturation;
        if (widthWithPadding > screenWidth / 2.0F) {
            _saturation = (int) ((widthWithPadding - screenWidth / 2.0F)
                    / (screenWidth / 2.0F) * (screenWidth * 0.845 / 2.0) + screenWidth * 0.845 / 2.0);
        } else {
            _saturation = (int) (widthWithPadding / (screenWidth / 2.0F) * (screenWidth * 0.845) / 2.0);
        }

        // The dot is 4% of the screen width (43 px at 1080). Its left margin is the target x minus
        // half the dot, so the dot centres on it, clamped to [0, picker width - CherryUtils.dpToPx(this, 6)].
        int size = (int) (screenWidth * 0.04);
        LinearLayout.LayoutParams cherry_params = new LinearLayout.LayoutParams(
                size, size);
        int margin = _saturation - size / 2;
        if (margin >= colorPicker.getWidth() - CherryUtils.dpToPx(this, 6.0F)) {
            margin = colorPicker.getWidth() - CherryUtils.dpToPx(this, 6.0F);
        }
        cherry_params.setMargins(margin < 0 ? 0 : margin, 0, 0, 0);
        colorPointer.setLayoutParams(cherry_params);
    }

    /**
     * @param h
     *            Hue [0, 360)
     * @param s
     *            Saturation [0, 1]
     * @param v
     *            Value
     */
    final void applyHsv(float h, float s, float v) {
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;

        // In colour mode the stored colour keeps only the hue, at full saturation and value,
        // because the lamp receives brightness separately.
        float[] hsv2 = { h, 1, 1 };
        if (controlView.getMode() == ControlMode.COLOR) {
            currentColor = Color.HSVToColor(hsv2);
        }

        // Inverse of valueFromTemperature: v 0.4 gives 0, and v near 0.95 gives about 100.
        brightness = (int) (((hsv[2] - 0.4f) / 0.54999995f) * 100);

        // The background shows the full triple, so both the reduced saturation of sunshine and the
        // value are visible. The colour is set at once, with no cross-fade.
        int color = Color.HSVToColor(hsv);
        setBackgroundColorNow(color);
    }

    /**
     * Display drawable with default transition
     */
    private void crossfadeBackground(Drawable d) {
        // The image not in front receives d. s.a is then given the front image with alpha 0.5 to 0
        // and the other image with 0.5 to 1, each with 500 ms. activeBg swaps, so the next call
        // fades the other way.
        if (activeBg == bgImage1) {
            bgImage2.setBackground(d);

            s fadeOut = s
                    .a(bgImage1, "alpha", new float[] { 0.5f, 0.0f }).b(500L);
            fadeOut.a(new DecelerateInterpolator());
            fadeOut.a();
            s fadeIn = s
                    .a(bgImage2, "alpha", new float[] { 0.5f, 1.0f }).b(500L);
            fadeIn.a(new DecelerateInterpolator());
            fadeIn.a();
            activeBg = bgImage2;
        } else { // activeBg == bgImage2
            bgImage1.setBackground(d);

            s fadeOut = s
                    .a(bgImage2, "alpha", new float[] { 0.5f, 0.0f }).b(500L);
            fadeOut.a(new DecelerateInterpolator());
            fadeOut.a();
            s fadeIn = s
                    .a(bgImage1, "alpha", new float[] { 0.5f, 1.0f }).b(500L);
            fadeIn.a(new DecelerateInterpolator());
            fadeIn.a();
            activeBg = bgImage1;
        }
        // Many UI changes end here, so the switch position is checked against powerOn after every
        // background change.
        refreshToggleState();
    }

    /**
     * A drag of delta pixels moves the hue by delta × 360 / screenWidth, so one full screen width
     * is one turn; on a 1080 px screen, 270 px moves it 90°. Wrapping is coarse: passing 360 lands
     * on 0 and going below 0 lands on 360, and any overshoot is discarded.
     */
    void updateColor(float delta) {
        hue += huePerPixel * delta;
        if (hue >= 360.0F) {
            hue = 0.0F;
        }
        if (hue < 0.0F) {
            hue = 360.0F;
        }
        applyHsv(hue, 1.0F, value);
        controlView.setOrientation(Orientation.HORIZONTAL);

        // The pointer sits at the same fraction of the picker as the hue is of 360, with the
        // picker taken as 0.845 of the screen. Hue 180 on a 1080 px screen gives x 456 and margin
        // 456 − 21 = 435, clamped to the picker width less 6 dp.
        int pointerX = (int) (hue / 360.0F * (screenWidth * 0.845));
        int size = (int) (screenWidth * 0.04);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = pointerX - size / 2;
        if (margin >= colorPicker.getWidth() - CherryUtils.dpToPx(this, 6.0F)) {
            margin = colorPicker.getWidth() - CherryUtils.dpToPx(this, 6.0F);
        }
        params.setMargins(margin < 0 ? 0 : margin, 0, 0, 0);
        colorPointer.setLayoutParams(params);
    }

    /**
     * Any earlier instance is ended with a() and b() and replaced, so darkParticles holds at most
     * one. The new one is built on the partical_content container, and its last call receives the
     * touch point and 20.
     */
    void startDarkParticles(MotionEvent event) {
        if (darkParticles != null) {
            darkParticles.a();
            darkParticles.b();
            darkParticles = null;
        }
        darkParticles = new com.b.a.d(this, 100, R.drawable.particle_dark, 650L,
                R.id.partical_content);
        darkParticles.a(2);
        darkParticles.b(0.3F, 0.8F);
        darkParticles.a(1.0F, 1.2F);
        darkParticles.c(40.0F, 180.0F);
        darkParticles.a(100, 100);
        darkParticles.a((int) event.getX(), (int) event.getY(), 20);
    }

    /**
     * Called from PulseTask on the UI thread every 2000 ms while the lamp is off. The previous
     * instance gets only b() before it is replaced, and the new one is attached to overlayLeft.
     */
    void startStarParticles(View view) {
        if (starParticles != null) {
            starParticles.b();
            starParticles = null;
        }
        starParticles = new com.b.a.d(this, 80, R.drawable.night_star, 1000L);
        starParticles.b(1.2F, 1.2F);
        starParticles.a(0.0F, 0.0F);
        starParticles.c(0.0F, 0.0F);
        starParticles.a(500L, new AccelerateDecelerateInterpolator());
        starParticles.a(view, 1);
    }

    /**
     * The argument is ignored. Clearing the field lets showGuide build a new guide, which it does
     * only while the stored preference still allows it.
     */
    void clearGuideView(GuideView view) {
        guideView = null;
    }

    /**
     * Builds the packet for the given mode and writes it to device2. Any failure is caught and
     * printed, including a null command when no branch built one, and then nothing is written.
     * FlowSyncRunnable also calls this on a plain background thread.
     */
    void sendModeCommand(ControlMode mode) {
        Command command = null;
        try {
            String threshold = "01";
            switch (mode) {
            case COLOR:
                command = CherryUtils.modePacket(3, 1, 1, currentColor, 0, 101);
                break;
            case SUNSHINE:
                command = CherryUtils.modePacket(1, 1, 2, 0, temperature, 101);
                break;
            case COLORFLOW:
                // Needs both colours and a positive frame time. Otherwise command stays null, and
                // the catch below absorbs the write that follows.
                if (flowColors != null && frameDuration > 0) {
                    int[] _flowColors = flowColors;
                    // Whole seconds, truncated: 2000 gives 2 and 3500 gives 3. The 1000 to 6000
                    // range that updateColorFlow keeps fits in one hex byte.
                    int _frameDuration = frameDuration / 1000;
                    // Sixteen two-digit hex fields: 02, 01, the seconds and 04 come first, then
                    // red, green and blue for up to four colours in fields 4 to 15. Unused slots
                    // stay 00.
                    Object[] args = new Object[16];
                    Arrays.fill(args, "00");
                    args[0] = String.format("%02x", 2);
                    args[1] = threshold;
                    args[2] = String.format("%02x", _frameDuration);
                    args[3] = "04";
                    // Colours past the fourth are dropped. Colour i starts at field 3i + 4, so the
                    // red of the second colour is field 7.
                    for (int i = 0; i < _flowColors.length; i++) {
                        if (i > 3) {
                            break;
                        }
                        // %02x prints each channel from 0 to 255 as two lowercase hex digits; 200
                        // becomes c8.
                        args[3 * i + 4] = String.format("%02x",
                                Color.red(_flowColors[i]));
                        args[3 * i + 4 + 1] = String.format("%02x",
                                Color.green(_flowColors[i]));
                        args[3 * i + 4 + 2] = String.format("%02x",
                                Color.blue(_flowColors[i]));
                    }
                    command = new Command(CommandType.SIMPLECOLORFLOW.code, args);
                }
                break;
            default:
                break;
            }

            // The command value is a hex string, so it is converted to raw bytes before the write.
            byte[] bs = ByteUtils.hexToBytes(command.getValue());
            device2.write(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the caller has already flipped powerOn, so !powerOn is the switch-off path. The
     * switch is locked and returns after 1500 ms; the mode buttons are re-enabled only on the
     * switch-on path, 500 ms after it. notifyDevice is false when reacting to a lamp report, so no
     * packet echoes back.
     */
    private void applyPower(boolean notifyDevice) {
        // A second tap during the lockout is dropped.
        if (!switchButton.isEnabled()) {
            return;
        }

        disableSwitch();
        disableModeButtons();
        mainHandler.postDelayed(new ShowDelayRunnable(this), 1500);

        // Bars that are still away from a drag are restored, and the pickers and touch effects are
        // cleared before the power change.
        if (!hidden) {
            hideControls();
            if (flowLayout.isShown()) {
                flowLayout.setVisibility(View.GONE);
            }
            if (colorSunshineLayout.isShown()) {
                colorSunshineLayout.setVisibility(View.GONE);
            }

            stopDarkParticles();
            stopLightParticles();
        }
        stopFlowAnimation();
        // The control view leaves its working mode, but the mode field is kept, so switching on
        // restores it.
        controlView.setMode(ControlMode.SWITCH);
        flowSettingButton.setVisibility(View.GONE);

        if (!powerOn) {
            cloudView.setVisibility(View.GONE);
            applyNormalButtons();
            CherryUtils.setDarkStatusBarText(false, this);
            Drawable drawable = getResources()
                    .getDrawable(R.drawable.btn_switch);
            // Icons are sized to a seventh of the screen width, 154 px at 1080.
            drawable.setBounds(0, 0, (int) (screenWidth / 7),
                    (int) (screenWidth / 7));
            lampNameView.setTextColor(getResources().getColor(
                    R.color.text_white));
            switchButton.setCompoundDrawables(null, drawable, null, null);
            switchButton.setTextColor(getResources()
                    .getColor(R.color.common_white));
            if (notifyDevice) {
                Command bt = CherryUtils.powerPacket(false);
                byte[] cm = ByteUtils.hexToBytes(bt.getValue());
                device2.write(cm);
            }

            // Slides the mode buttons right by three button widths and moves the switch to the
            // centre.
            animateToPowerOn();
            try {
                // The overlays are attached only when detached, so repeated power-offs never add
                // them twice.
                if (overlayLeft.getParent() == null) {
                    ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                            .addView(overlayLeft);
                }
                if (overlayRight.getParent() == null) {
                    ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                            .addView(overlayRight);
                }
                overlayLeft.setVisibility(View.VISIBLE);
                overlayRight.setVisibility(View.VISIBLE);

                // Any earlier pulse timer is cancelled before a new one starts, so the stars do
                // not double up.
                if (this.pulseTimer != null) {
                    this.pulseTimer.cancel();
                }
                if (this.pulseTask != null) {
                    this.pulseTask.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stars start at once and repeat every 2000 ms; meteors start after 2000 ms and repeat
            // every 6000 ms. Both timers run off the UI thread and post their work back with
            // runOnUiThread.
            pulseTimer = new Timer();
            pulseTask = new PulseTask(this);
            pulseTimer.schedule(pulseTask, 0, 2000);
            flowTimer = new Timer();
            flowTask = new FlowTask(this);
            flowTimer.schedule(flowTask, 2000, 6000);

            crossfadeBackground(getResources().getDrawable(
                    R.drawable.switch_off_mask));
            controlView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.bg_fade_in));
        } else {
            // Switch-on path: resetControls stops the night-sky timers, effects and overlays
            // before the visuals of the mode are restored.
            cloudView.setVisibility(View.VISIBLE);

            animateToPowerOff();
            resetControls();

            controlView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.bg_fade_out));
            controlView.setMode(mode);
            switch (mode) {
            case COLOR:
                Drawable drawable2 = getResources().getDrawable(
                        R.drawable.switch_normal);
                drawable2.setBounds(0, 0, (int) (screenWidth / 7),
                        (int) (screenWidth / 7));
                switchButton.setCompoundDrawables(null, drawable2, null, null);
                switchButton.setTextColor(getResources().getColor(
                        R.color.common_white));
                // Colour mode restores the hue from currentColor, at full saturation and the
                // current value.
                Color.colorToHSV(currentColor, hsv);
                applyHsv(hsv[0], 1, value);
                updateModeButtons();
                break;
            case SUNSHINE:
                CherryUtils.setDarkStatusBarText(true, this);
                applySpecialButtons();
                lampNameView.setTextColor(getResources().getColor(
                        R.color.common_black));
                Drawable drawable3 = getResources().getDrawable(
                        R.drawable.btn_switch_special);
                drawable3.setBounds(0, 0, (int) (screenWidth / 7),
                        (int) (screenWidth / 7));
                switchButton.setCompoundDrawables(null, drawable3, null, null);
                switchButton.setTextColor(getResources().getColor(
                        R.color.common_black));
                // Sunshine uses hue 28 with saturation equal to the ratio; temperature 3200 gives
                // 1 − 1500 / 4800 × 0.9 ≈ 0.72.
                hsv[0] = 28;
                temperatureRatio = 1.0F - (temperature - 1700) / 4800.0F * 0.9F;
                hsv[1] = temperatureRatio;
                applyHsv(hsv[0], hsv[1], hsv[2]);
                break;
            case COLORFLOW:
                Drawable drawable4 = getResources().getDrawable(
                        R.drawable.switch_normal);
                drawable4.setBounds(0, 0, (int) (screenWidth / 7),
                        (int) (screenWidth / 7));
                switchButton.setCompoundDrawables(null, drawable4, null, null);
                switchButton.setTextColor(getResources().getColor(
                        R.color.common_white));
                // This call returns at once, because applyPower disabled the flow button above.
                // The flow colours are therefore applied directly on the next line.
                showColorflowMode(false);
                applyFlowColors(flowColors);
                flowSettingButton.setVisibility(View.VISIBLE);
                updateModeButtons();
                break;
            default:
                break;
            }
            // The status request follows 1010 ms after the power packet.
            if (notifyDevice) {
                Command bt = CherryUtils.powerPacket(true);
                byte[] cm = ByteUtils.hexToBytes(bt.getValue());
                device2.write(cm);

                Command ft = CherryUtils.statusPacket();
                byte[] cf = ByteUtils.hexToBytes(ft.getValue());
                device2.writeDelay(cf, 1010);
            }

            // The mode buttons come back after 500 ms, before the switch returns at 1500 ms.
            mainHandler.postDelayed(new ResetFlagRunnable(this), 500);
        }
    }

    /**
     * Null or empty input falls back to four colours at hues 10, 70, 160 and 270, which leaves hsv
     * holding hue 270. Each colour is then rewritten in place to the current value, and the same
     * array becomes flowColors. As a result, the caller's array and the colours sent later both
     * carry this brightness.
     */
    void applyFlowColors(int[] colors) {
        if (colors == null || colors.length <= 0) {
            hsv[0] = 10;
            hsv[1] = 1;
            hsv[2] = 0.8f;
            colors = new int[] { Color.HSVToColor(hsv), 0, 0, 0 };
            hsv[0] = 70;
            colors[1] = Color.HSVToColor(hsv);
            hsv[0] = 160;
            colors[2] = Color.HSVToColor(hsv);
            hsv[0] = 270;
            colors[3] = Color.HSVToColor(hsv);
        }
        flowColors = colors;
        for (int i = 0; i < colors.length; i++) {
            float[] hsv3 = new float[3];
            Color.colorToHSV(colors[i], hsv3);
            hsv3[2] = value;
            colors[i] = Color.HSVToColor(hsv3);
        }
        if (flowAnimation != null) {
            flowAnimation.stop();
        }
        // A new looping animation with one ColorDrawable frame per colour, each shown for
        // frameDuration ms. With 2000 ms, the fades are 1500 ms.
        flowAnimation = new AnimationDrawable();
        for (int i = 0; i < colors.length; i++) {
            flowAnimation.addFrame(new ColorDrawable(colors[i]), frameDuration);
        }
        // Handed to the background before it starts, so it runs on the image that is now in front.
        crossfadeBackground(flowAnimation);
        flowAnimation.setEnterFadeDuration(frameDuration - 500);
        flowAnimation.setExitFadeDuration(frameDuration - 500);
        flowAnimation.setOneShot(false);
        flowAnimation.start();
    }

    /**
     * Every caller passes a brightness from 0 to 100: 0 gives value 0.4, 50 gives 0.675 and 100
     * gives about 0.95.
     */
    private static float valueFromTemperature(int t) {
        return 0.0054999995f * t + 0.4f;
    }

    /**
     * Moves sunshinePosition by delta, wrapping around the width. temperatureRatio then follows a
     * tent shape: 0.1 at both edges and 1.0 in the middle. The temperature is derived from the
     * ratio; on 1080 px, position 270 gives ratio 0.55 and 4800 × 0.45 / 0.9 + 1700 = 4100.
     */
    void updateSunshine(float delta) {
        sunshinePosition += delta;
        if (sunshinePosition > screenWidth) {
            sunshinePosition -= screenWidth;
        }
        if (sunshinePosition < 0.0F) {
            sunshinePosition = screenWidth + sunshinePosition;
        }
        // The ratio runs from 0.1 up to 1.0 over the first half of the width and back down over the second.
        if (sunshinePosition > screenWidth / 2.0F) {
            temperatureRatio = (sunshinePosition - screenWidth / 2.0F) / (screenWidth / 2.0F) * -0.9F + 1.0F;
        } else {
            temperatureRatio = 0.1F - sunshinePosition / (screenWidth / 2.0F) * -0.9F;
        }
        // These checks swap ends rather than clamp: a ratio above 1 jumps to 0.1, and a ratio
        // below 0.1 jumps to 1.
        if (temperatureRatio > 1.0F) {
            temperatureRatio = 0.1F;
        }
        if (temperatureRatio < 0.1F) {
            temperatureRatio = 1.0F;
        }
        applyHsv(28.0F, temperatureRatio, value);
        controlView.setOrientation(Orientation.HORIZONTAL);
        updateSunshinePointer(sunshinePosition);
        // Inverse of ratioFromTemperature: ratio 1 gives 1700, and 0.1 gives 6500.
        temperature = (int) (4800.0F * (1.0F - temperatureRatio) / 0.9F + 1700.0F);
    }

    /**
     * Sunshine counterpart of startDarkParticles, with the lighter drawable, a 120 ms argument,
     * and the touch point with 70. Any earlier instance is ended first.
     */
    void startLightParticles(MotionEvent event) {
        if (lightParticles != null) {
            lightParticles.a();
            lightParticles.b();
            lightParticles = null;
        }
        lightParticles = new com.b.a.d(this, 100, R.drawable.particle_dark_light, 120L,
                R.id.partical_content);
        lightParticles.a(1);
        lightParticles.b(1.4F, 1.7F);
        lightParticles.a(255, 180);
        lightParticles.a(new com.b.a.b.a_2(255, 100, 20L, 100L));
        lightParticles.a((int) event.getX(), (int) event.getY(), 70);
    }

    /**
     * Called by FlowTask on the UI thread while the lamp is off. It replaces any earlier instance
     * and attaches the new one to overlayRight.
     */
    void startMeteorParticles(View view) {
        if (meteorParticles != null) {
            meteorParticles.b();
            meteorParticles = null;
        }
        meteorParticles = new com.b.a.d(this, 80, R.drawable.night_meteor, 800L);
        meteorParticles.b(1.6F, 2.0F);
        meteorParticles.c(0.0F, 0.0F);
        meteorParticles.a(400L, new AccelerateDecelerateInterpolator());
        meteorParticles.a(0.2F, 0.4F, 145, 145);
        meteorParticles.a(view, 1);
    }

    /**
     * Refused while the lamp is off or while the colour button is locked. Otherwise it locks the
     * buttons for 600 ms, stops the night sky and any flow, and rebuilds hue and value from
     * currentColor and brightness. It then cross-fades and applies the colour. With notifyDevice,
     * it sends the colour with −1 as the second argument, 100 ms or 1 ms later depending on
     * unusedFlag.
     */
    private void showColorMode(boolean notifyDevice) {
        if (!powerOn) {
            return;
        }
        if (!colorButton.isEnabled()) {
            return;
        }
        ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                .removeView(overlayLeft);
        ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                .removeView(overlayRight);
        disableModeButtons();
        disableSwitch();
        mainHandler.postDelayed(new ColorSwitchRunnable(this), 600);

        CherryUtils.setDarkStatusBarText(false, this);
        mode = ControlMode.COLOR;
        resetControls();
        stopFlowAnimation();
        flowSettingButton.setVisibility(View.GONE);
        // colorToHSV refills hsv from currentColor before saturation and value are forced below.
        Color.colorToHSV(currentColor, hsv);
        value = valueFromTemperature(brightness);
        hue = hsv[0];
        hsv[1] = 1;
        hsv[2] = value;
        colorPicker.setImageResource(R.drawable.color_picker);
        controlView.setMode(ControlMode.COLOR);
        // Cross-fades to the new colour. applyHsv below then sets the same colour on the image now
        // in front, without a fade.
        crossfadeColor(Color.HSVToColor(hsv));
        controlView
                .startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.bg_fade_in));

        applyHsv(hsv[0], hsv[1], hsv[2]);
        updateModeButtons();

        if (notifyDevice) {
            this.initialized = false;
            Command cc = CherryUtils.colorPacket(currentColor,
                    -1);
            byte[] bs = ByteUtils.hexToBytes(cc.getValue());
            device2.writeDelay(bs, this.unusedFlag ? 100 : 1);
        }
    }

    /**
     * Linear: 1700 gives 1.0, 6500 gives 0.1 and 3200 gives 0.71875. Temperatures outside 1700 to
     * 6500 give ratios outside that range.
     */
    private static float ratioFromTemperature(int t) {
        return 1.0f - (t - 1700) / 4800.0f * 0.9f;
    }

    /**
     * Adds delta × 5000 / screenWidth ms, so a full-width drag spans 1000 to 6000 ms. Needs
     * flowAnimation, which applyFlowColors creates when flow mode starts. The fades become half
     * the period, and the pointer and seek bar show it: 3500 ms on 1080 px gives margin 0.5 ×
     * 695.52 = 347 and progress 5000.
     */
    void updateColorFlow(float delta) {
        flowDuration += durationPerPixel * delta;
        if (flowDuration > 6000.0F) {
            flowDuration = 6000.0F;
        }
        if (flowDuration < 1000.0F) {
            flowDuration = 1000.0F;
        }
        // The lamp gets the new period as its frame time with the next flow command.
        frameDuration = (int) flowDuration;
        flowAnimation.setEnterFadeDuration((int) (flowDuration / 2.0F));
        flowAnimation.setExitFadeDuration((int) (flowDuration / 2.0F));
        // The flow picker appears for any sideways drag in flow mode.
        flowLayout.setVisibility(View.VISIBLE);

        float duration = flowDuration;
        int margin = (int) ((duration - 1000.0F) / 5000.0F * (screenWidth * 0.644));
        int seekPos = (int) ((duration - 1000.0F) / 5000.0F * 10000.0F);
        int size = (int) (screenWidth * 0.04);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, 0, 0, 0);
        flowSeekBar.setMax(10000);
        flowSeekBar.setProgress(seekPos);
        flowPointer.setLayoutParams(params);
    }

    /**
     * ratio is the finger's height as a fraction of the screen, so the first value handed to b
     * falls from 0.3 by 7 × ratio²; halfway down it is −1.45. threshold runs from 1.0 at y 300 to
     * 0.1 at the bottom. Near the bottom most moves use that pair, while at or above y 300 every
     * move passes 0 and 0.
     */
    void moveDarkParticles(MotionEvent event) {
        if (darkParticles != null) {
            float ratio = event.getY() / screenHeight;
            float minSpeed = 0.3F - ratio * ratio * 7.0F;
            darkParticles.b(minSpeed, 0.8F);
            Random random = new Random();
            float threshold = interpolate(0.1F, 1.0F, event.getY(), screenHeight, 300.0F);
            if (random.nextFloat() > threshold) {
                darkParticles.b(minSpeed, 0.8F);
            } else {
                darkParticles.b(0.0F, 0.0F);
            }
            darkParticles.b((int) event.getX(), (int) event.getY());
        }
    }

    /**
     * Same guards, 600 ms lock and overlay removal as showColorMode. The packet is built on a new
     * thread by FlowSyncRunnable, from flowColors after applyFlowColors has scaled them to the
     * current value.
     */
    private void showColorflowMode(boolean notifyDevice) {
        if (!powerOn) {
            return;
        }
        if (!flowButton.isEnabled()) {
            return;
        }
        ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                .removeView(overlayLeft);
        ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                .removeView(overlayRight);
        disableModeButtons();
        disableSwitch();
        mainHandler.postDelayed(new ColorflowSwitchRunnable(this), 600);

        CherryUtils.setDarkStatusBarText(false, this);

        value = valueFromTemperature(brightness);
        mode = ControlMode.COLORFLOW;
        resetControls();
        flowSettingButton.setVisibility(View.VISIBLE);
        controlView.setMode(ControlMode.COLORFLOW);
        applyFlowColors(flowColors);
        updateModeButtons();
        if (notifyDevice) {
            new Thread(new FlowSyncRunnable(this)).start();
        }
    }

    /**
     * An existing guide is simply shown again. Otherwise a new one is built only while "isguide"
     * is still true, its default, and the lamp is on. GuideRunnable attaches it 100 ms later.
     */
    final void showGuide() {
        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        boolean isFirstEntry = sp.getBoolean("isguide", true);
        if (guideView != null) {
            guideView.setVisibility(View.VISIBLE);
        } else if (isFirstEntry && powerOn) {
            FrameLayout parent = (FrameLayout) findViewById(R.id.main_frame_layout);
            guideView = new GuideView(this);
            mainHandler.postDelayed(new GuideRunnable(this,parent), 100);
        }
    }

    private void crossfadeColor(int color) {
        // Set images to target state and fade between them.
        if (activeBg == bgImage1) {
            // Same swap as crossfadeBackground, but with a plain colour instead of a drawable.
            bgImage2.setBackgroundColor(color);

            s fadeOut = s.a(bgImage1, "alpha",
                    new float[] { 0.5f, 0.0f }).b(500L);
            fadeOut.a(new DecelerateInterpolator());
            fadeOut.a();
            s fadeIn = s.a(bgImage2, "alpha",
                    new float[] { 0.5f, 1.0f }).b(500L);
            fadeIn.a(new DecelerateInterpolator());
            fadeIn.a();
            activeBg = bgImage2;
        } else { // active == bgImage2
            bgImage1.setBackgroundColor(color);

            s fadeOut = s.a(bgImage2, "alpha",
                    new float[] { 0.5f, 0.0f }).b(500L);
            fadeOut.a(new DecelerateInterpolator());
            fadeOut.a();
            s fadeIn = s.a(bgImage1, "alpha",
                    new float[] { 0.5f, 1.0f }).b(500L);
            fadeIn.a(new DecelerateInterpolator());
            fadeIn.a();
            activeBg = bgImage1;
        }
        refreshToggleState();
    }

    /**
     * An upward scroll arrives as a negative delta, and value rises by −delta × 0.55 /
     * screenHeight, so a full-height drag spans the whole 0.4 to 0.95 range. Colour and sunshine
     * clamp to that range and repaint, and brightness follows through applyHsv. Other modes keep
     * only the upper limit.
     */
    void updateBrightness(float delta) {
        float current = value;
        value = (0.0F - delta) * valuePerPixel + current;
        if (value > 0.95F) {
            value = 0.95F;
        }
        switch (controlView.getMode()) {
        case COLOR:
            if (value < 0.4F) {
                value = 0.4F;
            }
            applyHsv(hue, 1.0F, value);
            break;
        case SUNSHINE:
            if (value < 0.4F) {
                value = 0.4F;
            }
            applyHsv(28.0F, temperatureRatio, value);
            break;
        default:
            break;
        }
        // A vertical drag hides both pickers.
        controlView.setOrientation(Orientation.VERTICAL);
        colorSunshineLayout.setVisibility(View.GONE);
        flowLayout.setVisibility(View.GONE);
    }

    /**
     * The first value for b is 1.4 − 7 × ratio², which is −0.35 halfway down; the touch point then
     * goes to b.
     */
    void moveLightParticles(MotionEvent event) {
        if (lightParticles != null) {
            float ratio = event.getY() / screenHeight;
            lightParticles.b(1.4F - ratio * ratio * 7.0F, 1.7F);
            lightParticles.b((int) event.getX(), (int) event.getY());
        }
    }

    /**
     * Stops the off-state night sky: both timers and their tasks, the star and meteor instances,
     * and both overlays, which are detached and hidden. Each step is null-guarded, so this can run
     * repeatedly and also from onDestroy.
     */
    private void resetControls() {
        if (pulseTask != null) {
            pulseTask.cancel();
            pulseTask = null;
        }

        if (pulseTimer != null) {
            pulseTimer.cancel();
            pulseTimer = null;
        }
        if (flowTask != null) {
            flowTask.cancel();
            flowTask = null;
        }

        if (flowTimer != null) {
            flowTimer.cancel();
            flowTimer = null;
        }

        if (starParticles != null) {
            starParticles.b();
            starParticles = null;
        }

        if (meteorParticles != null) {
            meteorParticles.b();
            meteorParticles = null;
        }

        if (overlayLeft.getParent() != null) {
            ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                    .removeView(overlayLeft);
        }
        if (overlayRight.getParent() != null) {
            ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                    .removeView(overlayRight);
        }
        overlayLeft.setVisibility(View.GONE);
        overlayRight.setVisibility(View.GONE);
    }

    /**
     * No fade: the colour goes straight onto the front image, which is bgImage1 until the first
     * cross-fade chooses another.
     */
    private void setBackgroundColorNow(int color) {
        if (activeBg == null) {
            activeBg = bgImage1;
        }
        activeBg.setBackgroundColor(color);
        refreshToggleState();
    }

    /**
     * Same value drag as updateBrightness, applied to the running flow by rewriting the value of
     * each frame's ColorDrawable. The brightness field is derived here because no applyHsv call
     * runs. Reuses the shared hsv array and needs flowAnimation in flow mode.
     */
    void updateFlowBrightness(float delta) {
        float current = value;
        value = (0.0F - delta) * valuePerPixel + current;
        if (value > 0.95F) {
            value = 0.95F;
        }
        switch (controlView.getMode()) {
        case COLORFLOW:
            if (value < 0.4F) {
                value = 0.4F;
            }
            for (int i = 0; i < flowAnimation.getNumberOfFrames(); i++) {
                Color.colorToHSV(((ColorDrawable) flowAnimation.getFrame(i)).getColor(), hsv);
                hsv[2] = value;
                ((ColorDrawable) flowAnimation.getFrame(i)).setColor(Color.HSVToColor(hsv));
            }
            break;
        default:
            break;
        }
        brightness = (int) ((value - 0.4F) / 0.54999995F * 100.0F);
        controlView.setOrientation(Orientation.VERTICAL);
        colorSunshineLayout.setVisibility(View.GONE);
        flowLayout.setVisibility(View.GONE);
    }

    /**
     * Stops and drops the flow animation. The background image keeps the drawable it was given.
     */
    private void stopFlowAnimation() {
        if (flowAnimation != null) {
            flowAnimation.stop();
            flowAnimation = null;
        }
    }

    /**
     * Ends the instance the same way startDarkParticles does, a() then b(), then nulls it, so a
     * later call does nothing.
     */
    final void stopDarkParticles() {
        if (darkParticles != null) {
            darkParticles.a();
            darkParticles.b();
            darkParticles = null;
        }
    }

    final void stopLightParticles() {
        if (lightParticles != null) {
            lightParticles.a();
            lightParticles.b();
            lightParticles = null;
        }
    }

    /**
     * Brings the bars back. s.a receives translationY for the title from minus twice its height to
     * 0, and for the button group from twice its height to 0, over 500 ms. HideControlsRunnable
     * removes the pickers after 300 ms. A second call returns at once because hidden is already
     * true.
     */
    final void hideControls() {
        if (hidden) {
            return;
        }

        I titleSlide = I.a("translationY", new float[] {
                (float) (-topTitleLayout.getHeight() << 1), 0 });
        I groupSlide = I.a("translationY", new float[] {
                (float) (groupLayout.getHeight() << 1), 0 });

        s.a(topTitleLayout, new I[] { titleSlide })
                .b(500L).a();
        s.a(groupLayout, new I[] { groupSlide })
                .b(500L).a();
        mainHandler.postDelayed(new HideControlsRunnable(this), 300);
        hidden = true;
    }

    private void animateToPowerOn() {
        // All three mode buttons move right by three colour-button widths. The switch animates its
        // x from 0 to the screen centre, less half its width and CherryUtils.dpToPx(..., 10).
        I moveRight = I.a("translationX", new float[] {
                0, colorButton.getWidth() * 3 });
        s moveRightColor = s.a(colorButton, "translationX",
                new float[] { 0, colorButton.getWidth() * 3 });
        moveRightColor.a(new AccelerateDecelerateInterpolator());
        moveRightColor.b(400).a();
        s moveRightSunshine = s.a(sunshineButton, "translationX",
                new float[] { 0, colorButton.getWidth() * 3 });
        moveRightSunshine.a(new AccelerateDecelerateInterpolator());
        moveRightSunshine.b(400).a();
        s moveRightFlow = s.a(flowButton, "translationX",
                new float[] { 0, colorButton.getWidth() * 3 });
        moveRightFlow.a(new AccelerateDecelerateInterpolator());
        moveRightFlow.b(400).a();

        s moveRightSwitch = s
                .a(switchButton,
                        "x",
                        new float[] {
                                0,
                                screenWidth
                                        / 2
                                        - switchButton.getWidth()
                                        / 2
                                        - CherryUtils.dpToPx(
                                                getApplicationContext(), 10.0F) });

        moveRightSwitch.a(new AccelerateDecelerateInterpolator());
        moveRightSwitch.b(400);
        moveRightSwitch.a();
        // The label is set when the slide starts, not when it ends.
        switchButton.setText("开灯");
    }

    /**
     * Reverse of animateToPowerOn: the buttons go from three widths back to 0, the switch returns
     * from the centre to x 0, and it gets the other label.
     */
    private void animateToPowerOff() {
        s moveLeftColor = s.a(colorButton, "translationX",
                new float[] { colorButton.getWidth() * 3, 0 });
        moveLeftColor.a(new AccelerateDecelerateInterpolator());
        moveLeftColor.b(400).a();
        s moveLeftSunshine = s.a(sunshineButton, "translationX",
                new float[] { colorButton.getWidth() * 3, 0 });
        moveLeftSunshine.a(new AccelerateDecelerateInterpolator());
        moveLeftSunshine.b(400).a();
        s moveLeftFlow = s.a(flowButton, "translationX",
                new float[] { colorButton.getWidth() * 3, 0 });
        moveLeftFlow.a(new AccelerateDecelerateInterpolator());
        moveLeftFlow.b(400).a();

        s moveLeftSwitch = s
                .a(switchButton,
                        "x",
                        new float[] {
                                screenWidth
                                        / 2
                                        - switchButton.getWidth()
                                        / 2
                                        - CherryUtils.dpToPx(
                                                getApplicationContext(), 10.0F),
                                0 });
        moveLeftSwitch.a(new AccelerateDecelerateInterpolator());
        moveLeftSwitch.b(400);
        moveLeftSwitch.a();
        switchButton.setText("关灯");
    }

    /**
     * Acts only while the lamp is on. Colour and flow take the normal icon set and then swap in
     * their own selected icon; sunshine takes the special set with black text. When the lamp is
     * off, only the switch position is re-checked.
     */
    private void updateModeButtons() {
        if (powerOn) {
            switch (mode) {
            case COLOR:
                applyNormalButtons();
                Drawable drawable2 = getResources().getDrawable(
                        R.drawable.color_selected);
                drawable2.setBounds(0, 0, (int) (screenWidth / 7),
                        (int) (screenWidth / 7));
                colorButton.setCompoundDrawables(null, drawable2, null, null);
                break;
            case SUNSHINE:
                applySpecialButtons();
                break;
            case COLORFLOW:
                applyNormalButtons();
                Drawable drawable4 = getResources().getDrawable(
                        R.drawable.colorflow_selected);
                drawable4.setBounds(0, 0, (int) (screenWidth / 7),
                        (int) (screenWidth / 7));
                flowButton.setCompoundDrawables(null, drawable4, null, null);
                break;
            default:
                break;
            }
        }
        refreshToggleState();
    }

    /**
     * Sunshine look: all four buttons get their special icons sized to screenWidth / 7 and black
     * text, along with the special settings icon and a black lamp name.
     */
    private void applySpecialButtons() {
        Drawable drawable2 = getResources().getDrawable(
                R.drawable.btn_switch_special);
        drawable2.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable3 = getResources().getDrawable(
                R.drawable.btn_color_special);
        drawable3.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable4 = getResources().getDrawable(
                R.drawable.special_sunshine_pressed);
        drawable4.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable5 = getResources().getDrawable(
                R.drawable.btn_colorflow_special);
        drawable5.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        switchButton.setCompoundDrawables(null, drawable2, null, null);
        switchButton.setTextColor(getResources().getColor(R.color.common_black));
        colorButton.setCompoundDrawables(null, drawable3, null, null);
        colorButton.setTextColor(getResources().getColor(R.color.common_black));
        sunshineButton.setCompoundDrawables(null, drawable4, null, null);
        sunshineButton.setTextColor(getResources()
                .getColor(R.color.common_black));
        flowButton.setCompoundDrawables(null, drawable5, null, null);
        flowButton.setTextColor(getResources().getColor(R.color.common_black));

        settingButton.setImageDrawable(settingSpecialDrawable);
        lampNameView.setTextColor(getResources().getColor(R.color.common_black));
        refreshToggleState();
    }

    /**
     * Counterpart of applySpecialButtons, with the plain icons, white text and the normal settings
     * icon.
     */
    private void applyNormalButtons() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.btn_switch);
        drawable1.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable2 = getResources().getDrawable(R.drawable.btn_color);
        drawable2.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable3 = getResources()
                .getDrawable(R.drawable.btn_sunshine);
        drawable3.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable4 = getResources().getDrawable(
                R.drawable.btn_colorflow);
        drawable4.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        switchButton.setCompoundDrawables(null, drawable1, null, null);
        switchButton.setTextColor(getResources().getColor(R.color.common_white));
        colorButton.setCompoundDrawables(null, drawable2, null, null);
        colorButton.setTextColor(getResources().getColor(R.color.common_white));
        sunshineButton.setCompoundDrawables(null, drawable3, null, null);
        sunshineButton.setTextColor(getResources()
                .getColor(R.color.common_white));
        flowButton.setCompoundDrawables(null, drawable4, null, null);
        flowButton.setTextColor(getResources().getColor(R.color.common_white));

        settingButton.setImageDrawable(settingDrawable);
        lampNameView.setTextColor(getResources().getColor(R.color.common_white));
        refreshToggleState();
    }

    private void disableSwitch() {
        switchButton.setEnabled(false);
    }

    private void disableModeButtons() {
        colorButton.setEnabled(false);
        sunshineButton.setEnabled(false);
        flowButton.setEnabled(false);
    }

    /**
     * Runs on the first scroll of a drag while the bars are in place. It slides the title up and
     * the group down by twice their heights and switches to full screen. For a sideways drag it
     * fades in the picker for the mode, with the flow picker replacing the flow-settings button; a
     * vertical drag shows no picker.
     */
    void collapseControls() {
        if (hidden) {
            if (flowSettingButton.isShown()) {
                flowSettingButton.setVisibility(View.GONE);
            }
            I fadeOut = I.a("alpha", new float[] { 1.0f, 0.0f });
            I fadeIn = I.a("alpha", new float[] { 0.0f, 1.0f });
            I moveUp = I.a("translationY", new float[] {
                    0, (float) (-topTitleLayout.getHeight() << 1) });
            I moveDown = I.a("translationY", new float[] {
                    0, (float) (groupLayout.getHeight() << 1) });
            if (orientation == Orientation.HORIZONTAL) {
                if (controlView.getMode() == ControlMode.COLORFLOW) {
                    s.a(flowSettingButton, new I[] { fadeOut });
                    flowSettingButton.setVisibility(View.GONE);
                    flowLayout.setVisibility(View.VISIBLE);
                    s.a(flowLayout, new I[] { fadeIn }).b(500L).a();
                } else {
                    colorSunshineLayout.setVisibility(View.VISIBLE);
                    s.a(colorSunshineLayout, new I[] { fadeIn }).b(500L).a();
                }
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            s.a(topTitleLayout, new I[] { moveUp }).b(500L).a();
            s.a(groupLayout, new I[] { moveDown }).b(500L).a();
            hidden = false;
        }
    }

    /**
     * Compares the exact x of the switch with the two end points of its slide. If the lamp is on
     * and the switch is still centred, it slides back to 0; if the lamp is off and the switch is
     * at 0, it slides to the centre. Mid-slide positions match neither point, so nothing happens
     * while an animation runs.
     */
    final void refreshToggleState() {
        if (powerOn) {
            if (switchButton.getX() == screenWidth / 2
                    - switchButton.getWidth() / 2
                    - CherryUtils.dpToPx(getApplicationContext(), 10.0F)) {
                animateToPowerOff();
            }
        } else {
            if (switchButton.getX() == 0) {
                animateToPowerOn();
            }
        }
    }

    /**
     * Index 0 returns at once. Any other index gives the switch its plain icon and every mode
     * button its selected icon, all with white text.
     */
    public final void showSelectedButtons(int index) {
        if (index == 0) {
            return;
        }

        Drawable drawable1 = getResources().getDrawable(R.drawable.btn_switch);
        drawable1.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable2 = getResources().getDrawable(R.drawable.color_selected);
        drawable2.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable3 = getResources().getDrawable(
                R.drawable.sunshine_selected);
        drawable3.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));
        Drawable drawable4 = getResources().getDrawable(
                R.drawable.colorflow_selected);
        drawable4.setBounds(0, 0, (int) (screenWidth / 7),
                (int) (screenWidth / 7));

        switchButton.setCompoundDrawables(null, drawable1, null, null);
        switchButton.setTextColor(getResources().getColor(
                R.color.common_white));
        colorButton.setCompoundDrawables(null, drawable2, null, null);
        colorButton.setTextColor(getResources().getColor(
                R.color.common_white));
        sunshineButton.setCompoundDrawables(null, drawable3, null, null);
        sunshineButton.setTextColor(getResources().getColor(
                R.color.common_white));
        flowButton.setCompoundDrawables(null, drawable4, null, null);
        flowButton.setTextColor(getResources().getColor(
                R.color.common_white));
    }

    @Override
    public final void onNameUpdated(String name) {
        lampNameView.setText(name);
    }

    /**
     * Applies a lamp state report. Synchronized, so two reports cannot interleave their writes to
     * the shared fields. Mode and brightness are always stored, and a power change runs applyPower
     * without sending packets. While the lamp is off, the values of each mode are kept but only
     * the settings icon and name colour change, and the method returns before controlView receives
     * the mode.
     */
    @Override
    public final synchronized void onDeviceStateChanged(boolean power,
            ControlMode mode, int color, int temperature, int brightness,
            List flow) {

        // A guide is hidden when the lamp reports off, and the switch is re-enabled.
        if (!power && guideView != null) {
            guideView.setVisibility(View.GONE);
            switchButton.setEnabled(true);
        }
        this.mode = mode;
        this.brightness = brightness;
        // Brightness from 0 to 100 becomes a value from 0.4 to 0.95.
        value = valueFromTemperature(this.brightness);
        CherryUtils.setDarkStatusBarText(false, this);

        // Only a real change triggers applyPower; otherwise its lockouts and animations would run
        // on every report.
        if (this.powerOn != power) {
            this.powerOn = power;
            applyPower(false);
        }
        updateModeButtons();
        switch (mode) {
        case COLOR:
            this.currentColor = color;
            colorPicker.setImageResource(R.drawable.color_picker);
            flowSettingButton.setVisibility(View.GONE);
            Color.colorToHSV(currentColor, hsv);
            hue = hsv[0];
            hsv[1] = 1;
            hsv[2] = valueFromTemperature(brightness);
            if (power) {
                applyHsv(hsv[0], hsv[1], hsv[2]);
            } else {
                settingButton.setImageDrawable(settingDrawable);
                lampNameView.setTextColor(getResources().getColor(
                        R.color.text_white));
                return;
            }

            break;
        case SUNSHINE:
            this.temperature = temperature;

            colorPicker.setImageResource(R.drawable.sunshine_picker);
            CherryUtils.setDarkStatusBarText(true, this);
            flowSettingButton.setVisibility(View.GONE);

            hsv[2] = valueFromTemperature(brightness); // v
            this.temperatureRatio = ratioFromTemperature(this.temperature);
            // Places the position on the left half of the tent: ratio 1 is the centre and 0.1 the
            // left edge. Temperature 3200 on 1080 px gives 540 − 0.3125 × 540 = 371.25.
            this.sunshinePosition = screenWidth / 2.0f
                    - (1.0f - this.temperatureRatio) / 0.9f * screenWidth / 2.0f;
            updateSunshinePointer(sunshinePosition);
            hsv[1] = this.temperatureRatio;
            hsv[0] = 28;

            if (power) {
                applyHsv(hsv[0], hsv[1], hsv[2]);
            } else {
                settingButton.setImageDrawable(settingDrawable);
                lampNameView.setTextColor(getResources().getColor(
                        R.color.text_white));
                return;
            }
            break;
        case COLORFLOW:
            // Only the colour of each ColorFlowPoint is kept; with no points applyFlowColors shows
            // its default colours.
            int[] cf = new int[flow == null ? 0 : flow.size()];
            for (int i = 0; i < cf.length; i++) {
                cf[i] = ((ColorFlowPoint) flow.get(i)).color;
            }
            this.flowColors = cf;
            if (power) {
                flowSettingButton.setVisibility(View.VISIBLE);
                applyFlowColors(cf);
            } else {
                settingButton.setImageDrawable(settingDrawable);
                lampNameView.setTextColor(getResources().getColor(
                        R.color.text_white));
                return;
            }
            break;
        default:
            break;
        }
        controlView.setMode(this.mode);
    }

    @Override
    protected final void initContent() {
        showGuide();
    }

    public void clickColorflow(View view) {
        Intent intentColorflow = new Intent(this, ColorflowModeActivity.class);
        // Request code 1001. onActivityResult only calls super, and this screen picks up flow
        // colours from the COLORFLOW_ACTION broadcast instead.
        startActivityForResult(intentColorflow, 1001);
    }

    public void clickSetting(View view) {
        Intent setting = new Intent(this, SettingsActivity.class);
        startActivity(setting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onClick(View v) {
        // Every click first re-sends the packet for the control view's current mode, refreshes the
        // icons and schedules a switch re-check after 180 ms. It then acts on the clicked view.
        // The switch flips powerOn before applyPower, so that method sees the new state. A mode
        // button does nothing if its mode is already selected.
        ControlMode lastMode = controlView.getMode();
        sendModeCommand(lastMode);
        updateModeButtons();
        mainHandler.postDelayed(new ClickResetRunnable(this), 180);

        switch (v.getId()) {
        case R.id.cherry_control_button_switch:
            this.powerOn = !this.powerOn;
            applyPower(true);
            break;
        case R.id.cherry_control_button_color:
            if (this.mode != ControlMode.COLOR) {
                showColorMode(true);
            }

            break;
        case R.id.cherry_control_button_sunshine:
            if (this.mode != ControlMode.SUNSHINE) {

                // Sunshine repeats inline the steps showColorMode takes for colour: the same
                // guards, overlay removal and 600 ms lock.
                if (!this.powerOn) {
                    return;
                }
                if (!sunshineButton.isEnabled()) {
                    return;
                }
                ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                        .removeView(overlayLeft);
                ((RelativeLayout) findViewById(R.id.cherry_control_fragment))
                        .removeView(overlayRight);
                disableModeButtons();
                disableSwitch();
                mainHandler.postDelayed(new SunshineSwitchRunnable(this), 600);

                CherryUtils.setDarkStatusBarText(true, this);

                this.mode = ControlMode.SUNSHINE;
                resetControls();
                stopFlowAnimation();
                flowSettingButton.setVisibility(View.GONE);
                // Derives value, ratio and pointer position from the stored brightness and
                // temperature, the same way onDeviceStateChanged does.
                this.value = valueFromTemperature(this.brightness);
                this.temperatureRatio = ratioFromTemperature(this.temperature);
                this.sunshinePosition = screenWidth / 2.0f
                        - (1.0f - this.temperatureRatio) / 0.9f * screenWidth / 2.0f;
                updateSunshinePointer(sunshinePosition);
                hsv[0] = 28;
                hsv[1] = this.temperatureRatio;
                hsv[2] = this.value;
                this.controlView.setMode(ControlMode.SUNSHINE);
                crossfadeColor(Color.HSVToColor(hsv));
                controlView.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.bg_fade_in));
                updateModeButtons();
                colorPicker.setImageResource(R.drawable.sunshine_picker);
                applySpecialButtons();
                updateModeButtons();

                // Sends the temperature with −1 as the second argument, 100 ms or 1 ms later
                // depending on unusedFlag, as showColorMode does for colour.
                this.initialized = false;
                Command sc = CherryUtils.temperaturePacket(this.temperature, -1);
                byte[] bs = ByteUtils.hexToBytes(sc.getValue());
                device2.writeDelay(bs, this.unusedFlag ? 100 : 1);
            }
            break;
        case R.id.cherry_control_button_flow:
            if (this.mode != ControlMode.COLORFLOW) {
                showColorflowMode(true);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CherryApplication.activityStack.add(this);
        // there can be only one MainScreen instance, so finish the previous one
        if (CherryApplication.mainScreen != null) {
            CherryApplication.mainScreen.finish();
        }
        CherryApplication.mainScreen = this;

        // Translucent status bar from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_main_screen);

        bgImage1 = (ImageView) findViewById(R.id.bg_image1);
        bgImage2 = (ImageView) findViewById(R.id.bg_image2);
        controlFragment = (RelativeLayout) findViewById(R.id.cherry_control_fragment);
        // Long press is off, so holding the finger still before dragging does not stop later
        // scrolls from arriving.
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        controlView = (CherryControlView) findViewById(R.id.cherry_control_view);
        controlView.setBackgroundColor(Color.parseColor("#00000000"));
        cloudView = (CherryControlView) findViewById(R.id.cherry_cloud_view);
        cloudView.enableClouds(true);
        cloudView.setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.cherry_control_fragment);
        topTitleLayout = (RelativeLayout) findViewById(R.id.cherry_control_top_title);
        colorSunshineLayout = (LinearLayout) findViewById(R.id.cherry_control_top_colorsunshine);
        groupLayout = (LinearLayout) findViewById(R.id.cherry_control_group);
        settingButton = (ImageButton) findViewById(R.id.cherry_control_top_setting);

        flowLayout = (LinearLayout) findViewById(R.id.cherry_control_top_flow);
        flowSeekBar = (SeekBar) findViewById(R.id.cherry_control_top_flow_seekbar);
        flowPointer = (ImageView) findViewById(R.id.cherry_control_top_flow_pointer);
        flowSeekLayout = (LinearLayout) findViewById(R.id.cherry_control_top_flow_seekpointer_layout);
        colorPointer = (ImageView) findViewById(R.id.cherry_control_colorpointer);
        colorPicker = (ImageView) findViewById(R.id.cherry_control_colorpicker);
        // Posted to the picker, so it runs later on the main loop, once the picker can report the
        // width used for the pointer clamp.
        colorPicker.post(new LayoutRunnable(this));
        flowSettingButton = (Button) findViewById(R.id.cherry_control_button_flow_setting);
        switchButton = (TextView) findViewById(R.id.cherry_control_button_switch);
        colorButton = (TextView) findViewById(R.id.cherry_control_button_color);
        sunshineButton = (TextView) findViewById(R.id.cherry_control_button_sunshine);
        flowButton = (TextView) findViewById(R.id.cherry_control_button_flow);
        switchButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        sunshineButton.setOnClickListener(this);
        flowButton.setOnClickListener(this);
        // The first background is white and appears at once.
        setBackgroundColorNow(initialColor);
        lampNameView = (TextView) findViewById(R.id.cherry_lamp_name);
        lampNameView.setOnClickListener(new NameClickListener(this));
        // Plain views that host the off-state stars and meteors. applyPower attaches them to the
        // control fragment, and resetControls detaches them.
        overlayLeft = new View(this);
        overlayRight = new View(this);
        controlView.setMode(ControlMode.COLOR);

        controlView.setOnTouchListener(new ColorTouchListener(this));

        // A full-width drag spans 360° of hue, 0.9 of temperature ratio or 5000 ms of flow period.
        // A full-height drag spans the 0.55 of value between 0.4 and 0.95.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        huePerPixel = 360f / screenWidth;
        temperaturePerPixel = 0.9f / screenWidth;
        valuePerPixel = 0.54999995f / screenHeight;
        durationPerPixel = 5000f / screenWidth;
        dotParams = new RelativeLayout.LayoutParams((int) (screenWidth / 80),
                (int) (screenWidth / 80));
        dotParamsAlt = new RelativeLayout.LayoutParams((int) (screenWidth / 80),
                (int) (screenWidth / 80));
        colorSunshineLayout.setPadding((int) (0.077f * screenWidth), 0,
                (int) (0.077f * screenWidth), 0);
        flowLayout.setPadding((int) (0.077f * screenWidth), 0,
                (int) (0.077f * screenWidth), 0);
        flowSeekLayout.setPadding((int) (0.02f * screenWidth), 0,
                (int) (0.02f * screenWidth), 0);
        // The seek bar is 0.644 of the width, the same span updateColorFlow uses for the pointer
        // margin.
        android.widget.LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
                (int) (0.644 * screenWidth), (int) (0.005 * screenWidth));
        seekParams.setMargins((int) (0.02 * screenWidth), 0,
                (int) (0.2 * screenWidth), 0);
        flowSeekBar.setLayoutParams(seekParams);

        settingDrawable = getResources().getDrawable(R.drawable.btn_setting);
        settingDrawable.setBounds(0, 0, (int) (screenWidth / 8),
                (int) (screenWidth / 8));
        settingSpecialDrawable = getResources().getDrawable(
                R.drawable.btn_setting_special);
        settingSpecialDrawable.setBounds(0, 0, (int) (screenWidth / 8),
                (int) (screenWidth / 8));

        // Flow colours arrive as the int[] extra "colors" of this action.
        IntentFilter itFilter = new IntentFilter(
                "com.drasanex.cherry.COLORFLOW_ACTION");
        registerReceiver(colorflowReceiver, itFilter);

        // A status bundle from the launching intent restores the lamp's last report. Without one,
        // the screen starts in colour mode and sends nothing.
        Bundle status = getIntent().getBundleExtra("status");
        if (status == null) {
            showColorMode(false);
            return;
        }
        int mode = status.getInt("mode");
        ControlMode controlMode = ControlMode.COLOR;
        // Mode 1 is colour, 2 is sunshine and 3 is colour flow; any other number stays colour.
        if (mode == 1) {
            controlMode = ControlMode.COLOR;
        } else if (mode == 2) {
            controlMode = ControlMode.SUNSHINE;
        } else if (mode == 3) {
            controlMode = ControlMode.COLORFLOW;
        }
        boolean power = status.getBoolean("on_off");
        int color = status.getInt("color");
        int temperate = status.getInt("temperature");
        int brightness = status.getInt("brightness");
        ArrayList colorflow = status.getParcelableArrayList("colors");
        // An on state is applied at once. An off state is posted to the switch button instead, so
        // applyPower runs on a later turn of the main loop, after onCreate has returned.
        if (power) {
            onDeviceStateChanged(power, controlMode, color, temperate,
                    brightness, colorflow);
        } else {
            switchButton.post(new StateRunnable(this, mode, power, color, temperate, brightness, colorflow));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference and stops the night sky. The receiver is then unregistered,
        // and any failure is printed rather than thrown.
        super.onDestroy();
        CherryApplication.mainScreen = null;
        CherryApplication.activityStack.remove(this);
        resetControls();
        try {
            unregisterReceiver(colorflowReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controlView != null) {
            // A synthetic ACTION_UP at the screen centre ends any drag in progress.
            // ColorTouchListener then stops the effects, restores the bars and sends the setting
            // if a direction was set.
            MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                    screenWidth / 2, screenHeight / 2, 0);
            controlView.dispatchTouchEvent(up);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        getApplication();
        // Looks up the current device on every resume; device2 is the target of every write in
        // this class.
        device2 = DeviceManager.getInstance().getCurrentDevice();

        // Without a connection, or while the app is flagged as in the background, the screen hands
        // over to ContainerActivity with a fragment_type extra and finishes. The flags clear the
        // task first.
        if (!CherryApplication.isBluetoothConnected(device2)) {
            Intent waitingForConnectionActivity = new Intent(this, ContainerActivity.class);
            waitingForConnectionActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            waitingForConnectionActivity
                    .putExtra("fragment_type", 8);
            startActivity(waitingForConnectionActivity);
            finish();
        } else if (CherryApplication.isInBackground()) {
            Intent disconnectingActivity = new Intent(this, ContainerActivity.class);
            disconnectingActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            disconnectingActivity.putExtra("fragment_type", 6);
            startActivity(disconnectingActivity);
            finish();
        }
    }

    /** The screen's handler on the main looper. */
    static class MainHandler extends Handler {
        MainHandler(MainScreen screen, Looper looper) {
            super(looper);
        }
    }

    /** Clears the pending flag. */
    static class ResetRunnable implements Runnable {
        private final MainScreen screen;

        ResetRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.pendingFlag = false;
        }
    }

    /** A colour flow saved in the editor: shown, and sent to the lamp in flow mode. */
    static class ColorflowReceiver extends BroadcastReceiver {
        private final MainScreen screen;

        ColorflowReceiver(MainScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra leaves flowColors null, and applyFlowColors then falls back to its
            // four default colours.
            screen.flowColors = intent.getIntArrayExtra("colors");
            if (screen.mode == ControlMode.COLORFLOW) {
                screen.applyFlowColors(screen.flowColors);
                // The write runs on its own thread, after applyFlowColors has scaled the colours
                // to the current value.
                new Thread(new FlowSyncRunnable(screen)).start();
            }
        }
    }

    /** Runs when the screen has been left untouched. */
    static class IdleTask extends TimerTask {
        public void run() {
        }
    }

    /** Gives the switch back after a power toggle. */
    static class ShowDelayRunnable implements Runnable {
        private final MainScreen screen;

        ShowDelayRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.enableSwitch();
        }
    }

    /** Gives the buttons back after the switch to colour. */
    static class ColorSwitchRunnable implements Runnable {
        private final MainScreen screen;

        ColorSwitchRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.enableModeButtons();
            screen.enableSwitch();
        }
    }

    /** Gives the buttons back after the switch to the colour flow. */
    static class ColorflowSwitchRunnable implements Runnable {
        private final MainScreen screen;

        ColorflowSwitchRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.enableModeButtons();
            screen.enableSwitch();
        }
    }

    /** Gives the buttons back after the switch to sunshine. */
    static class SunshineSwitchRunnable implements Runnable {
        private final MainScreen screen;

        SunshineSwitchRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.enableModeButtons();
            screen.enableSwitch();
        }
    }

    /** Gives the mode buttons back after power-on. */
    static class ResetFlagRunnable implements Runnable {
        private final MainScreen screen;

        ResetFlagRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.enableModeButtons();
        }
    }

    /** Puts the switch back in line after a click. */
    static class ClickResetRunnable implements Runnable {
        private final MainScreen screen;

        ClickResetRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.refreshToggleState();
        }
    }

    /** Sends the colour flow to the lamp. */
    static class FlowSyncRunnable implements Runnable {
        private final MainScreen screen;

        FlowSyncRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            // Runs sendModeCommand off the UI thread, so the packet is built from flowColors and
            // frameDuration as they are at that moment.
            screen.sendModeCommand(ControlMode.COLORFLOW);
        }
    }

    /** After the bars came back: the pickers go and the status bar returns. */
    static class HideControlsRunnable implements Runnable {
        private final MainScreen screen;

        HideControlsRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            // Runs 300 ms after hideControls started its 500 ms slide. The flow settings button
            // returns only in flow mode, and resetting the system UI flags to 0 undoes the full
            // screen set by collapseControls.
            screen.colorSunshineLayout.setVisibility(View.GONE);
            screen.flowLayout.setVisibility(View.GONE);
            if (screen.mode == ControlMode.COLORFLOW) {
                screen.flowSettingButton.setVisibility(View.VISIBLE);
            }
            screen.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /** Places the colour pointer once the picker has its size. */
    static class LayoutRunnable implements Runnable {
        private final MainScreen screen;

        LayoutRunnable(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            // updateColor(0) leaves the hue unchanged; it only repaints and places the pointer.
            if (screen.mode == ControlMode.COLOR) {
                screen.updateColor(0);
            }
        }
    }

    /** The night sky while the lamp is off: a star every pulse. */
    static class PulseTask extends TimerTask {
        private final MainScreen screen;

        PulseTask(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            // Timer threads may not touch views, so the work is posted to the UI thread.
            screen.runOnUiThread(new Runnable() {
                public void run() {
                    screen.startStarParticles(screen.overlayLeft);
                }
            });
        }
    }

    /** The night sky while the lamp is off: a meteor now and then. */
    static class FlowTask extends TimerTask {
        private final MainScreen screen;

        FlowTask(MainScreen screen) {
            this.screen = screen;
        }

        public void run() {
            screen.runOnUiThread(new Runnable() {
                public void run() {
                    screen.startMeteorParticles(screen.overlayRight);
                }
            });
        }
    }

    /** Shows the first-run guide over the screen, until it is tapped. */
    static class GuideRunnable implements Runnable {
        private final MainScreen screen;
        private final FrameLayout parent;

        GuideRunnable(MainScreen screen, FrameLayout parent) {
            this.screen = screen;
            this.parent = parent;
        }

        public void run() {
            final GuideView guide = screen.guideView;
            // A guide that has been cleared in the meantime, or already attached by an earlier
            // post, is not added again.
            if (guide == null || guide.getParent() != null) {
                return;
            }
            // −1 is MATCH_PARENT in both directions, so the guide covers the whole frame and
            // receives the taps.
            parent.addView(guide, new FrameLayout.LayoutParams(-1, -1));
            // A tap ends the guide for good: it is stored as seen ("isguide" false).
            guide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    screen.getSharedPreferences("userData", MODE_PRIVATE).edit().putBoolean("isguide", false).apply();
                    parent.removeView(guide);
                    screen.clearGuideView(guide);
                }
            });
        }
    }

    /**
     * A drag on the control view: its first move fixes the direction. Sideways changes the hue,
     * the temperature or the flow speed; up and down the brightness.
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private final MainScreen screen;

        GestureListener(MainScreen screen) {
            this.screen = screen;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Every new touch clears the direction, so the next drag chooses afresh and a plain
            // tap leaves it null.
            screen.orientation = null;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (screen.orientation == null) {
                // A tie counts as vertical. The bars collapse only once per drag, on this first
                // scroll.
                screen.orientation = Math.abs(dx) > Math.abs(dy) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
                screen.collapseControls();
            }
            ControlMode mode = screen.controlView.getMode();
            if (screen.orientation == Orientation.HORIZONTAL) {
                if (mode == ControlMode.COLORFLOW) {
                    // dx and dy are the previous position minus the current one, so negating them
                    // gives movement in screen terms, with right and down positive.
                    screen.updateColorFlow(-dx);
                } else if (mode == ControlMode.SUNSHINE) {
                    screen.updateSunshine(-dx);
                } else {
                    screen.updateColor(-dx);
                }
            } else if (mode == ControlMode.COLORFLOW) {
                screen.updateFlowBrightness(-dy);
            } else {
                screen.updateBrightness(-dy);
            }
            return true;
        }
    }

    /**
     * Touches on the control view while the lamp is on: the dot and the particles follow the
     * finger, the gestures change the light, and on release the lamp gets the new setting.
     */
    static class ColorTouchListener implements View.OnTouchListener {
        private final MainScreen screen;

        ColorTouchListener(MainScreen screen) {
            this.screen = screen;
        }

        public boolean onTouch(View v, MotionEvent event) {
            // While the lamp is off, returning false leaves the event to the view's own touch
            // handling.
            if (!screen.powerOn) {
                return false;
            }
            // The detector sees each event first, so onDown has cleared orientation and onScroll
            // has set it before the release below reads it.
            screen.gestureDetector.onTouchEvent(event);
            // Sunshine uses the light particle set; every other mode uses the dark one.
            boolean light = screen.mode == ControlMode.SUNSHINE;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                screen.controlView.touchAt(event.getX(), event.getY());
                screen.controlView.startFadeIn();
                if (light) {
                    screen.startLightParticles(event);
                } else {
                    screen.startDarkParticles(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                screen.controlView.touchAt(event.getX(), event.getY());
                if (light) {
                    screen.moveLightParticles(event);
                } else {
                    screen.moveDarkParticles(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                screen.controlView.startFadeOut();
                screen.stopDarkParticles();
                screen.stopLightParticles();
                screen.hideControls();
                // Only a drag sends, because a tap never sets orientation. device2 stays null
                // until onResume has looked it up.
                if (screen.orientation != null && screen.device2 != null) {
                    screen.sendSetting();
                }
                break;
            default:
                break;
            }
            return true;
        }
    }

    /**
     * The setting a drag made, to the lamp: the colour or the temperature with the brightness, or
     * the flow with its frame time.
     */
    void sendSetting() {
        // Colour and sunshine each send their value together with brightness in one packet. Any
        // other mode, flow included, goes through sendModeCommand, which in flow mode sends
        // flowColors and frameDuration.
        Command command = controlView.getMode() == ControlMode.COLOR ? CherryUtils.colorPacket(currentColor, brightness)
                : controlView.getMode() == ControlMode.SUNSHINE ? CherryUtils.temperaturePacket(temperature, brightness) : null;
        if (command == null) {
            sendModeCommand(controlView.getMode());
        } else {
            device2.write(ByteUtils.hexToBytes(command.getValue()));
        }
    }

    /** A tap on the lamp's name opens the settings, where it is renamed. */
    static class NameClickListener implements View.OnClickListener {
        private final MainScreen screen;

        NameClickListener(MainScreen screen) {
            this.screen = screen;
        }

        public void onClick(View v) {
            screen.clickSetting(v);
        }
    }

    /** Shows a lamp state given with the int mode (1 colour, 2 sunshine, 3 colour flow). */
    static class StateRunnable implements Runnable {
        private final MainScreen screen;
        private final int mode, color, temperature, brightness;
        private final boolean power;
        private final ArrayList colors;

        StateRunnable(MainScreen screen, int mode, boolean power, int color, int temperature, int brightness, ArrayList colors) {
            this.screen = screen;
            this.mode = mode;
            this.power = power;
            this.color = color;
            this.temperature = temperature;
            this.brightness = brightness;
            this.colors = colors;
        }

        public void run() {
            // Any mode other than 2 or 3 shows as colour, matching the mapping in onCreate.
            ControlMode controlMode = mode == 2 ? ControlMode.SUNSHINE : mode == 3 ? ControlMode.COLORFLOW : ControlMode.COLOR;
            screen.onDeviceStateChanged(power, controlMode, color, temperature, brightness, colors);
        }
    }
}
