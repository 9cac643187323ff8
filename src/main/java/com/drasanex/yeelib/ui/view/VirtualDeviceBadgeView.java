/*
 * Draws a device card for a virtual light from four layers (a background, an "off" background, a
 * colored shadow and an icon), picked by the device model string. setDevive stores the device and
 * runs initDeviceView, which picks the layer images, takes the first configured color and calls
 * refreshShadow. refreshShadow shows the off layer when the device is off. When it is on, it loads
 * the model's shadow and either tints it with the stored color or, in flow mode, hands off to
 * startFlowAnimation, which builds a looping cross-faded AnimationDrawable with one tinted shadow
 * per flow color. updateFlowBrightness re-tints that animation's frames, so startFlowAnimation
 * must have run first.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.flow.model.DeviceColor;
import com.drasanex.yeelib.utils.BrightnessConverter;

import java.util.List;

/**
 * 设备卡片背儿view
 */
public class VirtualDeviceBadgeView extends FrameLayout {
    /**
     * Used for every drawable lookup; only the two-argument constructor assigns it.
     */
    private Context context;

    //卡片view背景
    @Bind("virtual_device_card_view_bg")
    ImageView viewBg;

    //关闭时卡片view背景
    @Bind("virtual_device_card_off_bg")
    ImageView offBg;

    //卡片view显示的阴影图
    @Bind("virtual_device_card_shadow_bg")
    ImageView shadowBg;

    //卡片view显示的设备图标
    @Bind("virtual_device_card_view_icon")
    ImageView iconView;

    //flow模式各帧的阴影
    private Drawable[] mCustomisedFlowFrames = new Drawable[4];

    //设备信息
    private Device2 device;

    //设备颜色
    private int color;

    //设备阴影图
    private Drawable shadowDrawable;

    //设备阴影色
    private ColorFilter colorFilter;

    //Flow模式的动画
    private AnimationDrawable flowAnimation;

    //Flow模式每组之间的过渡时间
    private int flowInterval = 2000;

    /**
     * Only sets up the FrameLayout: no layout is inflated and neither the layers nor the context
     * are assigned, while setDevive and refreshShadow use both.
     */
    public VirtualDeviceBadgeView(Context context) {
        super(context);
    }

    /**
     * Inflates the card layout into this FrameLayout and binds the four ImageView fields before
     * storing the context; setDevive is meant to be called after construction.
     */
    public VirtualDeviceBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.virtual_device_card_badge_view, this);
        // Must follow the inflate call, since the binder looks up the layer ids among the views
        // just added to this layout.
        ButterFork.bind(this);

        this.context = context;
    }

    /**
     * 根据设备型号设置卡片背景和图标
     */
    private void initDeviceView() {
        // Each known model gets the same card background but its own off image and icon; the model
        // must match one of the exact strings below, otherwise the default branch hides every
        // layer.
        String deviceName = device.getModel();

        switch (deviceName) {
            case "melvonix.light.ble1.virtual":
                viewBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_bg));
                offBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_off_bg));
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_view));
                break;
            case "melvonix.light.mono1.virtual":
                viewBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_bg));
                offBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_dolphin_off_bg));
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_dolphin_view));
                break;
            case "melvonix.light.color1.virtual":
                viewBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_bg));
                offBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_wonder_off_bg));
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_wonder_view));
                break;
            case "melvonix.light.lamp1.virtual":
                viewBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_bg));
                offBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_mango_off_bg));
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_mango_view));
                break;
            case "melvonix.light.strip1.virtual":
                viewBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_bg));
                offBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_stripe_off_bg));
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_stripe_view));
                break;
            case "melvonix.light.ceiling1.virtual":
                viewBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_bg));
                offBg.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_ceiling_off_bg));
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_ceiling_view));
                break;
            default://未知型号隐藏全部图层
                viewBg.setVisibility(GONE);
                offBg.setVisibility(GONE);
                shadowBg.setVisibility(GONE);
                iconView.setVisibility(GONE);
                break;
        }
        //重置阴影色
        final int[] hueColorArray = device.getSettings().getColors();
        if (hueColorArray != null) {
            color = hueColorArray[0];
        }
        // Runs after the images and color are set, so the shadow uses the fresh tint.
        refreshShadow();
    }

    /**
     * 加载当前主题的阴影图样式
     */
    public void refreshShadow() {
        // Does nothing until setDevive has supplied a device.
        if (device != null) {
            // Off means only the off background shows; on hides the off layer, shows the shadow
            // and icon, and then chooses the shadow image by model.
            if (!device.isOn()) {
                offBg.setVisibility(VISIBLE);
                shadowBg.setVisibility(INVISIBLE);
                iconView.setVisibility(INVISIBLE);
            } else {
                offBg.setVisibility(INVISIBLE);
                shadowBg.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                // The mono and color models share one shadow image; an unknown model returns here
                // with visibilities set but no shadow applied.
                switch (device.getModel()) {
                    case "melvonix.light.ble1.virtual":
                        shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_shadow);
                        break;
                    case "melvonix.light.color1.virtual":
                    case "melvonix.light.mono1.virtual":
                        shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_wonder_shadow);
                        break;
                    case "melvonix.light.lamp1.virtual":
                        shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_mango_shadow);
                        break;
                    case "melvonix.light.strip1.virtual":
                        shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_stripe_shadow);
                        break;
                    case "melvonix.light.ceiling1.virtual":
                        shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_ceiling_shadow);
                        break;
                    default:
                        return;
                }
                // Flow mode gets an animated shadow cycling through the flow colors; any other
                // mode gets one static shadow in the stored color.
                if ((device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW)) {//flow渐变模式阴影处理
                    startFlowAnimation();
                } else {
                    // LightingColorFilter multiplies each RGB channel by the first argument's RGB,
                    // adds the second's and leaves alpha alone; with a zero multiplier, color
                    // 0xFF3366CC turns the shadow into a solid 0x3366CC silhouette that keeps its
                    // original transparency.
                    colorFilter = new LightingColorFilter(0xFF000000, color);
                    shadowDrawable.clearColorFilter();
                    // mutate gives this drawable its own state, so the tint does not carry over to
                    // other drawables loaded from the same resource.
                    shadowDrawable.mutate().setColorFilter(colorFilter);
                    shadowBg.setBackground(shadowDrawable);
                    // Leaving flow mode stops and drops any running animation, whose place as
                    // background was already taken by the static shadow above.
                    if (flowAnimation != null) {
                        flowAnimation.stop();
                        flowAnimation = null;
                    }
                }
            }
        }

    }

    /**
     * 阴影处理
     *
     * @param brightness 亮度值
     */
    public void updateFlowBrightness(float brightness) {
        // Expects an animation built by startFlowAnimation with at least as many frames as there
        // are flow colors, in the same order, since color i re-tints frame i.
        List<DeviceColor> list = device.getSettings().getFlowColors();//获取flow分组颜色列表
        int[] tempColor = new int[list.size()];//构造flow分组色值数组
        for (int i = 0; i < list.size(); i++) {//色值亮度处理
            float[] hsv = new float[3];
            Color.colorToHSV(list.get(i).getColor(), hsv);
            // Only the HSV value is replaced, keeping hue and saturation: with brightness 0.5, a
            // pure red of value 1 becomes a red at half value, as HSV value runs from 0 to 1.
            hsv[2] = brightness;
            tempColor[i] = Color.HSVToColor(hsv);
        }
        //阴影色更新
        for (int i = 0; i < tempColor.length; i++) {
            colorFilter = new LightingColorFilter(0xFF000000, tempColor[i]);
            // The frames were mutated when built, so tinting one frame does not affect the others
            // or the static shadow.
            flowAnimation.getFrame(i).mutate().setColorFilter(colorFilter);
        }

    }

    /**
     * flow模式下的阴影动画处理
     *
     */
    public void startFlowAnimation() {
        // The old background and the view's color filter are cleared before the new animation
        // replaces them.
        shadowBg.setBackground(null);
        shadowBg.clearColorFilter();
        List<DeviceColor> list = device.getSettings().getFlowColors();//获取flow分组颜色列表
        int[] tempColor = new int[list.size()];//构造flow分组色值数组
        // One drawable slot per flow color, replacing the previous array whatever its size.
        mCustomisedFlowFrames = new Drawable[list.size()];
        for (int i = 0; i < list.size(); i++) {//色值亮度处理
            float[] hsv = new float[3];
            Color.colorToHSV(list.get(i).getColor(), hsv);
            // All frames share the device's current brightness, converted to an HSV value by
            // BrightnessConverter.
            hsv[2] = BrightnessConverter.brightToValue(device.getSettings().getBrightness());
            tempColor[i] = Color.HSVToColor(hsv);
        }
        // The previous animation is stopped before a new one is built in its place.
        if (flowAnimation != null) {
            flowAnimation.stop();
        }
        flowAnimation = new AnimationDrawable();
        for (int i = 0; i < tempColor.length; i++) {
            // Each frame loads its own drawable from the model's shadow resource; with an unknown
            // model no frame is added and the animation ends up empty.
            switch (device.getModel()) {
                case "melvonix.light.ble1.virtual":
                    mCustomisedFlowFrames[i] = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_cherry_shadow);
                    break;
                case "melvonix.light.mono1.virtual":
                case "melvonix.light.color1.virtual":
                    mCustomisedFlowFrames[i] = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_wonder_shadow);
                    break;
                case "melvonix.light.lamp1.virtual":
                    mCustomisedFlowFrames[i] = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_mango_shadow);
                    break;
                case "melvonix.light.strip1.virtual":
                    mCustomisedFlowFrames[i] = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_stripe_shadow);
                    break;
                case "melvonix.light.ceiling1.virtual":
                    mCustomisedFlowFrames[i] = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_vitual_device_ceiling_shadow);
                    break;
                default:
                    continue;
            }
            // Tinted the same way as the static shadow, each frame taking its own flow color.
            colorFilter = new LightingColorFilter(0xFF000000, tempColor[i]);
            mCustomisedFlowFrames[i].clearColorFilter();
            mCustomisedFlowFrames[i].mutate().setColorFilter(colorFilter);
            // Each frame stays on screen for flowInterval milliseconds.
            flowAnimation.addFrame(mCustomisedFlowFrames[i], flowInterval);
        }
        shadowBg.setBackground(flowAnimation);
        // Fades take half the interval each way: with the default 2000 ms, each frame fades in
        // over 1000 ms while the previous one fades out over 1000 ms.
        flowAnimation.setEnterFadeDuration(flowInterval / 2);
        flowAnimation.setExitFadeDuration(flowInterval / 2);
        // Loops through the frames until refreshShadow stops it in a non-flow mode or a later call
        // replaces it.
        flowAnimation.setOneShot(false);
        flowAnimation.start();
    }

    /**
     * 设置阴影颜色
     */
    public void setColor(int color) {
        // Only stored; the shadow changes on the next refreshShadow, and initDeviceView overwrites
        // it when the settings have colors.
        this.color = color;
    }

    /**
     * 传输device信息
     *
     * @param device 设备信息
     */
    public void setDevive(Device2 device) {
        // Rebuilding the layers here means each device change reloads the images and the shadow.
        this.device = device;
        initDeviceView();
    }

    /**
     * 设置flow渐变动画中每组色值切换的间隔
     *
     * @param flowInterval flow渐变动画中每组色值切换的间隔
     */
    public void setFlowInterval(int flowInterval) {
        // Used only by the next startFlowAnimation; a running animation keeps its old frame
        // timing.
        this.flowInterval = flowInterval;
    }
}
