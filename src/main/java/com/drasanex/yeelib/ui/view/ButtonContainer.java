/*
 * Builds a bottom strip of seven mode and action radio buttons for one device, shows only the
 * buttons its features allow, and keeps checked state, icons and the device's stored mode in step
 * with the chosen mode. setDeviceId must run first: it loads the device, decides which buttons
 * show and builds the collapse and expand animators, and setDeviceMode and updateMode both read
 * the device it stores. A change to or from off collapses or expands the left panel of colour
 * buttons. Clicks report to a ButtonListener and route back through updateMode, and flings or
 * releases snap the scrollable strip to either end.
 */
package com.drasanex.yeelib.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.ModeMemoryDevice;
import com.drasanex.yeelib.device.ModeMemoryLampDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.models.DeviceFeatures;
import com.drasanex.yeelib.managers.DeviceManager;

public class ButtonContainer extends LinearLayout implements View.OnClickListener
{
    private static final String logTag = ButtonContainer.class.getSimpleName();

    /**
     * Holds the button group; the update listeners scroll it, and it is reset to the start when
     * the buttons change or the strip collapses.
     */
    CustomHorizontalScrollView scrollView;

    /**
     * Holds the colour, sunshine, flow and night-light buttons; the collapse animation shrinks and
     * fades this panel to nothing and then hides it.
     */
    LinearLayout leftPanel;

    /**
     * Holds the favourite and camera buttons; during a collapse it slides left into the space the
     * left panel gave up.
     */
    private LinearLayout rightPanel;

    /**
     * Its direct children are the switch button and the two panels, so RadioGroup's own
     * one-checked rule reaches only the switch button; setCheckedView does the exclusion for the
     * rest.
     */
    private RadioGroup buttonGroup;

    private RadioButton switchButton;

    private RadioButton sunshineButton;

    private RadioButton colorButton;

    private RadioButton flowButton;

    private RadioButton favoriteButton;

    private RadioButton cameraButton;

    private RadioButton nightLightButton;

    /**
     * Number of buttons updateButtons left visible; it drives the group padding and the scroll
     * limit.
     */
    private int visibleButtonCount;

    /**
     * Visible buttons inside leftPanel (colour, sunshine, flow, night light); the animators shift
     * rightPanel left by this many button widths.
     */
    private int colorButtonCount;

    /**
     * Mode the strip currently shows; unlike deviceMode it becomes DEVICE_MODE_OFF whenever the
     * device is off.
     */
    DeviceSettings.DeviceMode currentMode;

    private Device2 device;

    /**
     * Display width in pixels, read once in initView; every button size, padding and offset here
     * derives from it.
     */
    private int screenWidth;

    /**
     * Left and right padding of buttonGroup set by updateButtons; the scroll limit in
     * animateScroll and snapScroll counts it twice.
     */
    private int padding;

    /**
     * Collapse animation started by playHideAnimation; null while the device supports night light.
     */
    private AnimatorSet showAnimator;

    /**
     * Expand animation started by playShowAnimation; null under the same condition as
     * showAnimator.
     */
    private AnimatorSet hideAnimator;

    /**
     * Mode to restore when the switch button turns the strip back on; it survives periods in the
     * off state.
     */
    private DeviceSettings.DeviceMode deviceMode;

    /**
     * Set by setDeviceId from BTN_NIGHT_LIGHT; when true no collapse animators exist and the
     * sunshine button is labelled as day.
     */
    private boolean nightLightSupported;

    private ButtonListener listener;

    private DeviceFeatures deviceFeatures;

    GestureDetector gestureDetector;

    /**
     * Buttons that fit across the screen; each button is screenWidth / 5 wide, e.g. 216 px on a
     * 1080 px screen.
     */
    private final int buttonsPerPage = 5;

    /**
     * Icons are square with side screenWidth / 7, e.g. 154 px on a 1080 px screen.
     */
    private final int iconDivisor = 7;

    /**
     * True only until the first setDeviceMode call, the only call that may jump straight to the
     * collapsed layout without animating.
     */
    private boolean firstBind = true;

    public ButtonContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    public ButtonContainer(Context context)
    {
        super(context);
        initView(context, null);
    }

    /**
     * Makes one radio button with its icon on top, sized so five fit the screen. The id passed in
     * is what onClick tests, and the container itself handles the click. screenWidth must already
     * be set, which initView does before createButtonViews.
     */
    private RadioButton createButton(int iconId, int textId, int buttonId)
    {
        int textColor = ContextCompat.getColor(getContext(), R.color.white_80_transparent);
        RadioButton button = new RadioButton(getContext(), null, R.style.button_bottom_control);
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
        drawable.setBounds(0, 0, screenWidth / iconDivisor, screenWidth / iconDivisor);
        button.setCompoundDrawables(null, drawable, null, null);
        button.setLayoutParams(new LayoutParams(screenWidth / buttonsPerPage, LayoutParams.WRAP_CONTENT));
        button.setText(getContext().getString(textId));
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.getPaint().setFakeBoldText(true);
        button.setClickable(true);
        button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        button.setOnClickListener(this);
        button.setId(buttonId);

        return button;
    }

    /**
     * 依设备功能更新按钮状态
     */
    private void updateButtons()
    {
        // Without features the strip is left as it is.
        if (null != deviceFeatures)
        {
            setVisibility(VISIBLE);

            // Counts restart at zero so that repeated setDeviceId calls do not add to earlier
            // totals.
            visibleButtonCount = colorButtonCount = 0;

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_POWER))
            {
                switchButton.setVisibility(VISIBLE);
                visibleButtonCount++;
            }
            else
            {
                switchButton.setVisibility(GONE);
            }

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_COLOR))
            {
                colorButton.setVisibility(VISIBLE);
                visibleButtonCount++;
                colorButtonCount++;
            }
            else
            {
                colorButton.setVisibility(GONE);
            }

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_CT))
            {
                sunshineButton.setVisibility(VISIBLE);
                visibleButtonCount++;
                colorButtonCount++;
            }
            else
            {
                sunshineButton.setVisibility(GONE);
            }

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_FLOW))
            {
                flowButton.setVisibility(VISIBLE);
                visibleButtonCount++;
                colorButtonCount++;
            }
            else
            {
                flowButton.setVisibility(GONE);
            }

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_NIGHT_LIGHT))
            {
                nightLightButton.setVisibility(VISIBLE);
                visibleButtonCount++;
                colorButtonCount++;
            }
            else
            {
                nightLightButton.setVisibility(GONE);
            }

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_SCENE))
            {
                favoriteButton.setVisibility(VISIBLE);
                visibleButtonCount++;
            }
            else
            {
                favoriteButton.setVisibility(GONE);
            }

            if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_CAMERA))
            {
                cameraButton.setVisibility(VISIBLE);
                visibleButtonCount++;
            }
            else
            {
                cameraButton.setVisibility(GONE);
            }

            // Five or more buttons fill or overflow the screen, so each side gets half a button of
            // padding and the rest scrolls; fewer buttons are centred. On a 1080 px screen, 7
            // buttons give 108 px per side and 3 buttons give (1080 - 648) / 2 = 216.
            if (visibleButtonCount > buttonsPerPage - 1)
            {
                padding = (screenWidth / buttonsPerPage) / 2;
                buttonGroup.setPadding(padding, 0, padding, 0);
            }
            else
            {
                padding = (screenWidth - screenWidth / buttonsPerPage * visibleButtonCount) / 2;
                buttonGroup.setPadding(padding, 0, padding, 0);
            }

            scrollView.scrollTo(0, 0);
            // Collapse animators are built only without night light. Otherwise any earlier ones
            // are dropped here, and the play methods skip while they are null.
            if (!nightLightSupported)
            {
                buildShowAnimator();
                buildHideAnimator();
            }
            else
            {
                showAnimator = null;
                hideAnimator = null;
            }
        }
    }

    /**
     * Swaps a button's top icon at the same size createButton uses and sets its text colour; when
     * the drawable cannot be loaded, both icon and colour stay unchanged.
     */
    private void setButtonIcon(RadioButton button, int iconId, int colorId)
    {
        int textColor = ContextCompat.getColor(getContext(), colorId);
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
        if (null != drawable)
        {
            drawable.setBounds(0, 0, screenWidth / iconDivisor, screenWidth / iconDivisor);
            button.setCompoundDrawables(null, drawable, null, null);
            button.setTextColor(textColor);
        }
    }

    /**
     * Animates the scroll over 200 ms with deceleration, to the far end when isGesture is true and
     * otherwise back to 0. The far end is both paddings plus all visible button widths minus the
     * screen: 7 buttons of 216 px with 108 px padding on 1080 px give 216 + 1512 - 1080 = 648.
     */
    private void animateScroll(boolean isGesture, float velocity)
    {
        int scrollX = scrollView.getScrollX();
        int maxScrollX = padding * 2 + switchButton.getWidth() * visibleButtonCount - screenWidth;

        if (isGesture)
        {
            ValueAnimator va = ValueAnimator.ofInt(scrollX, maxScrollX);
            va.setInterpolator(new DecelerateInterpolator());
            va.setDuration(200).start();
            va.addUpdateListener(new ScrollToEndUpdateListener(this));
        }
        else
        {
            ValueAnimator va = ValueAnimator.ofInt(scrollX, 0);
            va.setInterpolator(new DecelerateInterpolator());
            va.setDuration(200).start();
            va.addUpdateListener(new ScrollToStartUpdateListener(this));
        }
    }

    /**
     * Creates the seven buttons with ids 1 to 7 and places them as switch, left panel, right panel
     * inside buttonGroup; the animators slide rightPanel by leftPanel's width, which relies on
     * this order. Runs from initView before any setDeviceId, so nightLightSupported is still false
     * and the group always starts invisible until updateMode or setAllClickable(true) shows it.
     */
    private void createButtonViews()
    {
        LayoutParams panelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftPanel = new LinearLayout(getContext());
        leftPanel.setLayoutParams(panelParams);
        leftPanel.setOrientation(HORIZONTAL);
        rightPanel = new LinearLayout(getContext());
        rightPanel.setLayoutParams(panelParams);
        rightPanel.setOrientation(HORIZONTAL);

        switchButton = createButton(R.drawable.menu_switch_white, R.string.common_text_open, 1);
        colorButton = createButton(R.drawable.menu_color_white, R.string.common_text_colors, 2);
        sunshineButton = createButton(R.drawable.menu_white_white, R.string.common_text_sunshine, 3);
        flowButton = createButton(R.drawable.menu_color_flow_white, R.string.common_text_flow, 4);
        favoriteButton = createButton(R.drawable.menu_save_white, R.string.common_text_favorite, 5);
        // The camera button starts with the switch icon; the later icon sets give it the capture
        // icon.
        cameraButton = createButton(R.drawable.menu_switch_white, R.string.common_text_color_camera, 6);
        nightLightButton = createButton(R.drawable.menu_moon_black, R.string.common_text_night_light, 7);

        leftPanel.addView(colorButton);
        leftPanel.addView(sunshineButton);
        leftPanel.addView(flowButton);
        leftPanel.addView(nightLightButton);

        rightPanel.addView(favoriteButton);
        rightPanel.addView(cameraButton);

        buttonGroup.addView(switchButton);
        buttonGroup.addView(leftPanel);
        buttonGroup.addView(rightPanel);

        if (!nightLightSupported)
        {
            buttonGroup.setVisibility(INVISIBLE);
        }
    }

    /**
     * Applies white icons with light text, used for off, colour and flow. With night light,
     * sunshine gets its own icon and the night-light button a white moon; without it the
     * night-light button is gone, so it is left alone.
     */
    private void setLightIcons()
    {
        int textColor = R.color.white_80_transparent;
        setButtonIcon(switchButton, R.drawable.menu_switch_white, textColor);
        setButtonIcon(colorButton, R.drawable.menu_color_white, textColor);
        if (nightLightSupported)
        {
            setButtonIcon(sunshineButton, R.drawable.menu_sunshine_white, textColor);
            setButtonIcon(nightLightButton, R.drawable.menu_moon_white, textColor);
        }
        else
        {
            setButtonIcon(sunshineButton, R.drawable.menu_white_white, textColor);
        }
        setButtonIcon(flowButton, R.drawable.menu_color_flow_white, textColor);
        setButtonIcon(favoriteButton, R.drawable.menu_save_white, textColor);
        setButtonIcon(cameraButton, R.drawable.menu_capture_white, textColor);
    }

    /**
     * Remembers the clicked mode as the one to restore at power-on, but only for ModeMemoryDevice
     * and ModeMemoryLampDevice; other devices keep the mode that setDeviceMode or setDeviceId
     * stored.
     */
    private void setDeviceModeInternal(DeviceSettings.DeviceMode toDeviceMode)
    {
        if (device instanceof ModeMemoryDevice || device instanceof ModeMemoryLampDevice)
        {
            deviceMode = toDeviceMode;
        }
    }

    /**
     * Black icons with dark text, used while sunshine or night light is the mode, with the same
     * night-light split as setLightIcons.
     */
    private void setDarkIcons()
    {
        int textColor = R.color.black_80_transparent;
        setButtonIcon(switchButton, R.drawable.menu_switch_black, textColor);
        setButtonIcon(colorButton, R.drawable.menu_color_black, textColor);
        if (nightLightSupported)
        {
            setButtonIcon(sunshineButton, R.drawable.menu_sunshine_black, textColor);
            setButtonIcon(nightLightButton, R.drawable.menu_moon_black, textColor);
        }
        else
        {
            setButtonIcon(sunshineButton, R.drawable.menu_white_black, textColor);
        }

        setButtonIcon(flowButton, R.drawable.menu_color_flow_black, textColor);
        setButtonIcon(favoriteButton, R.drawable.menu_save_black, textColor);
        setButtonIcon(cameraButton, R.drawable.menu_capture_black, textColor);
    }

    /**
     * Runs on a release without a fling and snaps to the nearer end over 200 ms with the default
     * interpolator. With a far end of 648 px, a scroll of 400 passes the 324 midpoint and goes to
     * 648, while 300 goes back to 0.
     */
    final void snapScroll()
    {
        int scrollX = scrollView.getScrollX();
        int maxScrollX = padding * 2 + switchButton.getWidth() * visibleButtonCount - screenWidth;
        if (scrollX > maxScrollX / 2)
        {
            ValueAnimator va = ValueAnimator.ofInt(scrollX, maxScrollX);
            va.setDuration(200).start();
            va.addUpdateListener(new SnapToEndUpdateListener(this));
        }
        else
        {
            ValueAnimator va = ValueAnimator.ofInt(scrollX, 0);
            va.setDuration(200).start();
            va.addUpdateListener(new SnapToStartUpdateListener(this));
        }
    }

    /**
     * Collapses the strip for the off state by starting showAnimator, whose effect is the
     * collapse, after scrolling back to the start. A running expansion is first ended at its final
     * values; a collapse already running is left alone. Does nothing when the animators are null.
     */
    private synchronized void playHideAnimation()
    {
        if (showAnimator != null && hideAnimator != null)
        {
            if (hideAnimator.isRunning())
            {
                hideAnimator.end();
            }

            if (!showAnimator.isRunning())
            {
                scrollView.scrollTo(0, 0);
                showAnimator.setDuration(500);
                showAnimator.start();
            }
        }
    }

    /**
     * Mirror of playHideAnimation: ends a running collapse, then starts hideAnimator, which
     * expands the strip over 500 ms, a duration that replaces the set's default.
     */
    private synchronized void playShowAnimation()
    {
        if (showAnimator != null && hideAnimator != null)
        {
            if (showAnimator.isRunning())
            {
                showAnimator.end();
            }

            if (!hideAnimator.isRunning())
            {
                hideAnimator.setDuration(500);
                hideAnimator.start();
            }
        }
    }

    /**
     * Builds the collapse: leftPanel shrinks and fades around a point half a button in from its
     * left and half the switch button's current height down, the switch moves right by half a
     * button, and rightPanel slides left by the colour buttons' width minus that half. With 216 px
     * buttons and three colour buttons the switch ends at +108 and rightPanel at -648 + 108 =
     * -540, leaving the remaining buttons side by side.
     */
    private synchronized void buildShowAnimator()
    {
        int buttonWidth = screenWidth / buttonsPerPage;
        int offsetX = buttonWidth / 2;
        int startTranslateX = 0;
        int endTranslateX = 0 - buttonWidth * colorButtonCount;

        leftPanel.setPivotX(offsetX);
        leftPanel.setPivotY(switchButton.getHeight() / 2);

        // Ending a running set jumps its views to their final values before the set is replaced.
        if (null != showAnimator && showAnimator.isRunning())
        {
            showAnimator.end();
        }

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(switchButton, "translationX", startTranslateX, offsetX),
                ObjectAnimator.ofFloat(leftPanel, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(leftPanel, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(leftPanel, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(rightPanel, "translationX", startTranslateX, endTranslateX + offsetX)
        );

        showAnimator.addListener(new ShowAnimatorListener(this));
    }

    /**
     * Exact reverse of buildShowAnimator from the same offsets, so expanding returns switchButton
     * and rightPanel to translation 0 and leftPanel to full size and opacity.
     */
    private synchronized void buildHideAnimator()
    {
        int buttonWidth = screenWidth / buttonsPerPage;
        int offsetX = buttonWidth / 2;
        int startTranslateX = 0 - buttonWidth * colorButtonCount;
        int endTranslateX = 0;

        leftPanel.setPivotX(offsetX);
        leftPanel.setPivotY(switchButton.getHeight() / 2);

        if (null != hideAnimator && hideAnimator.isRunning())
        {
            hideAnimator.end();
        }

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(switchButton, "translationX", offsetX, endTranslateX),
                ObjectAnimator.ofFloat(leftPanel, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(leftPanel, "scaleY", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(leftPanel, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(rightPanel, "translationX", startTranslateX + offsetX, endTranslateX)
        );

        hideAnimator.addListener(new HideAnimatorListener(this));
    }

    /**
     * Blocks or restores clicks on every button around animations; restoring also makes the group
     * visible, which is how the group that starts invisible first appears after an animation or
     * the first off bind.
     */
    final void setAllClickable(boolean clickable)
    {
        switchButton.setClickable(clickable);
        sunshineButton.setClickable(clickable);
        colorButton.setClickable(clickable);
        flowButton.setClickable(clickable);
        favoriteButton.setClickable(clickable);
        cameraButton.setClickable(clickable);
        nightLightButton.setClickable(clickable);

        if (clickable)
        {
            buttonGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Unchecks every button by hand because only the switch button is a direct RadioGroup child,
     * then checks the target; null leaves all unchecked, as the off mode needs.
     */
    private void setCheckedView(RadioButton targetButton)
    {
        switchButton.setChecked(false);
        sunshineButton.setChecked(false);
        colorButton.setChecked(false);
        flowButton.setChecked(false);
        favoriteButton.setChecked(false);
        cameraButton.setChecked(false);
        nightLightButton.setChecked(false);

        if (null != targetButton)
        {
            targetButton.setChecked(true);
        }
    }

    /**
     * Order matters: screenWidth is read before createButtonViews sizes the buttons, and
     * buttonGroup is found before buttons are added to it. Touches on the scroll view feed the
     * gesture detector, which handles flings, and otherwise fall through to snapping.
     */
    protected void initView(Context context, AttributeSet attrs)
    {
        LayoutInflater.from(context).inflate(R.layout.widget_button_container, this, true);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        scrollView = (CustomHorizontalScrollView)findViewById(R.id.scroll_view);
        buttonGroup = (RadioGroup)findViewById(R.id.button_group);
        createButtonViews();
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
    }

    /**
     * Stores inputMode as the mode to restore, then shows it, or off if the device is off. On the
     * first call only, an off device without night light gets the collapsed layout set directly
     * and currentMode forced to off, so updateMode then takes its branch with no animation. Needs
     * setDeviceId first, because it reads device.
     */
    public void setDeviceMode(DeviceSettings.DeviceMode inputMode)
    {
        deviceMode = inputMode;
        DeviceSettings.DeviceMode deviceModeTmp = device.isOn() ? inputMode : DeviceSettings.DeviceMode.DEVICE_MODE_OFF;

        if (deviceModeTmp == DeviceSettings.DeviceMode.DEVICE_MODE_OFF && firstBind)
        {
            if (!nightLightSupported)
            {
                // if device was off when we bind to it, remove the first show animation
                leftPanel.setScaleX(0.0f);
                leftPanel.setScaleY(0.0f);
                // With 216 px buttons and three colour buttons, the switch is placed at x = 108
                // and rightPanel at x = 108 - 648 = -540.
                int startTranslateX = screenWidth / buttonsPerPage / 2;
                if (nightLightSupported)
                {
                    leftPanel.setVisibility(VISIBLE);
                    startTranslateX = screenWidth / buttonsPerPage;
                }
                else
                {
                    leftPanel.setVisibility(INVISIBLE);
                }
                int endTranslateX = 0 - screenWidth / buttonsPerPage * colorButtonCount;
                switchButton.setX(startTranslateX);
                rightPanel.setX(startTranslateX + endTranslateX);
                currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_OFF;
                // Makes the group visible and clickable, since no animation listener runs on this
                // path.
                setAllClickable(true);
            }
        }

        firstBind = false;

        updateMode(deviceModeTmp);
    }

    public void setListener(ButtonListener listener)
    {
        this.listener = listener;
    }

    /**
     * Picks the animation from the transition: into off collapses, out of off expands, anything
     * else just shows the group. Each listed mode then checks its button, records currentMode,
     * picks the icon set (dark for sunshine and night light, light otherwise) and writes the mode
     * to the device settings. Off writes nothing, and unlisted modes change nothing further.
     */
    public void updateMode(DeviceSettings.DeviceMode toMode)
    {
        setVisibility(VISIBLE);
        if (toMode == DeviceSettings.DeviceMode.DEVICE_MODE_OFF && currentMode != DeviceSettings.DeviceMode.DEVICE_MODE_OFF)
        {
            playHideAnimation();
        }
        else if (toMode != DeviceSettings.DeviceMode.DEVICE_MODE_OFF && currentMode == DeviceSettings.DeviceMode.DEVICE_MODE_OFF)
        {
            playShowAnimation();
        }
        else
        {
            buttonGroup.setVisibility(VISIBLE);
        }

        switch (toMode)
        {
            case DEVICE_MODE_OFF:
                setCheckedView(null);
                if (currentMode != DeviceSettings.DeviceMode.DEVICE_MODE_OFF)
                {
                    currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_OFF;
                }
                setLightIcons();
                break;

            case DEVICE_MODE_COLOR:
                setCheckedView(colorButton);
                currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_COLOR;
                setLightIcons();
                device.getSettings().setMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
                break;

            case DEVICE_MODE_COLOR_HSV:
                setCheckedView(colorButton);
                currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_COLOR_HSV;
                setLightIcons();
                device.getSettings().setMode(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR_HSV);
                break;

            case DEVICE_MODE_SUNSHINE:
                setCheckedView(sunshineButton);
                currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE;
                setDarkIcons();
                device.getSettings().setMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
                break;

            case DEVICE_MODE_FLOW:
                setCheckedView(flowButton);
                currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_FLOW;
                setLightIcons();
                device.getSettings().setMode(DeviceSettings.DeviceMode.DEVICE_MODE_FLOW);
                break;

            case DEVICE_MODE_NIGHT_LIGHT:
                setCheckedView(nightLightButton);
                currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_NIGHT_LIGHT;
                setDarkIcons();
                device.getSettings().setMode(DeviceSettings.DeviceMode.DEVICE_MODE_NIGHT_LIGHT);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids come from createButtonViews: 1 switch, 2 colour, 3 sunshine, 4 flow, 5 favourite, 6
        // camera, 7 night light.
        final int id = v.getId();

        // The switch toggles between off and the remembered deviceMode, then reports the resulting
        // currentMode.
        if (id == 1)
        {
            if (currentMode != DeviceSettings.DeviceMode.DEVICE_MODE_OFF)
            {
                updateMode(DeviceSettings.DeviceMode.DEVICE_MODE_OFF);
            }
            else
            {
                updateMode(deviceMode);
            }

            if (listener != null)
            {
                listener.onModeChanged(currentMode);
            }
        }

        // Sunshine reports through onSwitchClicked and goes through updateMode, so currentMode and
        // the device settings change at once.
        if (id == 3)
        {
            if (null != listener)
            {
                listener.onSwitchClicked();
            }

            setCheckedView(sunshineButton);
            setDarkIcons();
            updateMode(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
            setDeviceModeInternal(DeviceSettings.DeviceMode.DEVICE_MODE_SUNSHINE);
        }

        // Colour and flow only report, check and recolour; they skip updateMode, so currentMode
        // and the device settings keep their old values here.
        if (id == 2)
        {
            if (null != listener)
            {
                listener.onColorClicked();
            }

            setCheckedView(colorButton);
            setLightIcons();
            setDeviceModeInternal(DeviceSettings.DeviceMode.DEVICE_MODE_COLOR);
        }

        if (id == 4)
        {
            if (null != listener)
            {
                listener.onFlowClicked();
            }

            setCheckedView(flowButton);
            setLightIcons();
            setDeviceModeInternal(DeviceSettings.DeviceMode.DEVICE_MODE_FLOW);
        }

        // Favourite and camera act as actions, not modes: unchecking right after the click keeps
        // them from staying selected.
        if (id == 5)
        {
            if (null != listener)
            {
                listener.onFavoriteClicked();
            }
            favoriteButton.setChecked(false);
        }

        if (id == 6)
        {
            if (null != listener)
            {
                listener.onCameraClicked();
            }
            cameraButton.setChecked(false);
        }

        // Same steps as sunshine, except it reports through onNightLightClicked and sets the icons
        // before checking; updateMode then repeats both.
        if (id == 7)
        {
            if (null != listener)
            {
                listener.onNightLightClicked();
            }
            setDarkIcons();
            setCheckedView(nightLightButton);
            updateMode(DeviceSettings.DeviceMode.DEVICE_MODE_NIGHT_LIGHT);
            setDeviceModeInternal(DeviceSettings.DeviceMode.DEVICE_MODE_NIGHT_LIGHT);
        }
    }

    /**
     * Looks up the device and derives state: an on device shows and remembers its stored mode,
     * while an off one shows off and leaves deviceMode as it was. Night-light support relabels the
     * sunshine button as day and makes updateButtons drop the collapse animators. Must come before
     * setDeviceMode and updateMode.
     */
    public void setDeviceId(String deviceId)
    {
        device = DeviceManager.getDevice(deviceId);
        currentMode = device.getSettings().getMode();

        if (device.isOn())
        {
            deviceMode = currentMode;
        }
        else
        {
            currentMode = DeviceSettings.DeviceMode.DEVICE_MODE_OFF;
        }
        deviceFeatures = device.getFeatures();

        if (deviceFeatures.hasFeature(DeviceFeatures.FeatureButton.BTN_NIGHT_LIGHT))
        {
            nightLightSupported = true;
            sunshineButton.setText(R.string.common_text_day);
        }
        else
        {
            nightLightSupported = false;
        }

        updateButtons();
    }

    public void setSwitchText(String str)
    {
        switchButton.setText(str);
    }

    /**
     * onClick fires each callback before the strip updates itself, except onModeChanged, which
     * follows the switch toggle with the new currentMode.
     */
    public interface ButtonListener
    {
        void onSwitchClicked();

        void onModeChanged(DeviceSettings.DeviceMode mode);

        void onColorClicked();

        void onFlowClicked();

        void onFavoriteClicked();

        void onCameraClicked();

        void onNightLightClicked();
    }

    /** Moves the strip as a scroll animation runs. */
    static class ScrollToEndUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final ButtonContainer container;

        ScrollToEndUpdateListener(ButtonContainer container) {
            this.container = container;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame moves to the animated x, with y kept at 0.
            container.scrollView.scrollTo((Integer) animation.getAnimatedValue(), 0);
        }
    }

    /**
     * Adds no behaviour, so it scrolls exactly as its parent does; the two snap listeners below
     * are the same.
     */
    static class ScrollToStartUpdateListener extends ScrollToEndUpdateListener {
        ScrollToStartUpdateListener(ButtonContainer container) {
            super(container);
        }
    }

    static class SnapToEndUpdateListener extends ScrollToEndUpdateListener {
        SnapToEndUpdateListener(ButtonContainer container) {
            super(container);
        }
    }

    static class SnapToStartUpdateListener extends ScrollToEndUpdateListener {
        SnapToStartUpdateListener(ButtonContainer container) {
            super(container);
        }
    }

    /** The buttons take no clicks while the strip collapses; once collapsed, the colour buttons are hidden. */
    static class ShowAnimatorListener extends AnimatorListenerAdapter {
        final ButtonContainer container;

        ShowAnimatorListener(ButtonContainer container) {
            this.container = container;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            container.setAllClickable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            container.leftPanel.setVisibility(INVISIBLE);
            container.setAllClickable(true);
        }
    }

    /** The buttons take no clicks while the strip expands; the colour buttons show from its start. */
    static class HideAnimatorListener extends ShowAnimatorListener {
        HideAnimatorListener(ButtonContainer container) {
            super(container);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            container.leftPanel.setVisibility(VISIBLE);
            container.setAllClickable(false);
        }

        /**
         * Unlike the end of the collapse, this end leaves leftPanel visible.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            container.setAllClickable(true);
        }
    }

    /** A fling scrolls the strip to its far end (leftwards) or back to its start. */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private final ButtonContainer container;

        GestureListener(ButtonContainer container) {
            this.container = container;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Negative x velocity means the finger moved left, so the strip goes to its far end;
            // otherwise it returns to 0. Returning true tells ScrollTouchListener that a fling was
            // handled.
            container.animateScroll(velocityX < 0, velocityX);
            return true;
        }
    }

    /** Hands the strip's touches to the gesture detector; a release without a fling snaps to the nearer end. */
    static class ScrollTouchListener implements OnTouchListener {
        private final ButtonContainer container;

        ScrollTouchListener(ButtonContainer container) {
            this.container = container;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Other events return false so the scroll view still tracks drags itself; an ACTION_UP
            // consumed after snapping is not passed on to the scroll view.
            if (!container.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                container.snapScroll();
                return true;
            }
            return false;
        }
    }
}
