/*
 * Shows a device badge as three stacked image layers: a base icon, a color layer and a shade
 * layer, chosen by the device's model string. setDevive stores the device and runs updateIcon,
 * which hides the two upper layers and then calls updateBadgeVisibility. That method redraws the
 * base icon through updateBaseIcon, which tints it with the offline color when the device is
 * neither connected nor online. For a light that is on and supports a color badge, it also calls
 * updateColorDrawables to paint the upper layers with the device's first color. All of these read
 * the device field, so setDevive must run before the public updateBadgeVisibility is called.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.support.v4.content.ContextCompat;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.model.LightDevice;
import com.drasanex.yeelib.utils.DeviceLog;

/**
 * Frame layout whose children come from the inflated badge layout; the drawable fields are
 * reloaded on each refresh rather than cached per device.
 */
public class DeviceBadgeView extends FrameLayout {
    private static final String TAG = DeviceBadgeView.class.getSimpleName();

    ImageView iconView;
    ImageView colorView;
    ImageView shadeView;
    private Device2 device;
    private Context context;
    private Drawable colorDrawable;
    private Drawable shadowDrawable;
    /**
     * Shared by updateColorDrawables and updateBaseIcon, which each overwrite it before use, so no
     * filter carries over from one to the other.
     */
    private ColorFilter colorFilter;
    private Drawable baseDrawable;

    /**
     * Inflates the badge layout with this view as its parent, then keeps the three layer views and
     * the context used for every later ContextCompat resource lookup.
     */
    public DeviceBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.device_card_badge_view, this);
        iconView = findViewById(R.id.device_card_view_icon);
        colorView = findViewById(R.id.device_card_view_icon_color);
        shadeView = findViewById(R.id.device_card_view_icon_shade);
        this.context = context;
    }

    /**
     * 更新设备图标，仅在更新设备时需要调用
     */
    private void updateIcon() {
        // A model matching no case leaves the icon background as it was. Every model here except
        // lamp2 is also matched in updateBaseIcon, which runs next through updateBadgeVisibility
        // and replaces this background. For lamp2 the icon set here stays untinted.
        switch (device.getModel()) {
            case "melvonix.light.ble1":
            case "melvonix.light.bslamp1":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_lamp));
                break;
            case "melvonix.light.mono1":
            case "melvonix.light.mono2":
            case "melvonix.light.mono4":
            case "melvonix.light.mono5":
            case "melvonix.light.monoa":
            case "melvonix.light.monob":
            case "melvonix.light.color1":
            case "melvonix.light.color2":
            case "melvonix.light.color3":
            case "melvonix.light.color4":
            case "melvonix.light.color8":
            case "melvonix.light.colora":
            case "melvonix.light.colorc":
            case "melvonix.light.ct2":
            case "melvonix.light.cta":
            case "melvonix.light.panel1":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_bulb));
                break;
            case "melvonix.light.strip1":
            case "melvonix.light.strip2":
            case "melvonix.light.strip6":
            case "melvonix.light.stripa":
            case "melvonix.light.mesh":
            case "melvonix.wifispeaker.v1":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_stripe));
                break;
            case "melvonix.light.lamp1":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_mango));
                break;
            case "melvonix.light.lamp2":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_mango));
                break;
            case "melvonix.light.lamp3":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_mango));
                break;
            case "melvonix.light.group":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_group));
                break;
            case "melvonix.bleremote.v1":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_remote_ctrl));
                break;
            case "melvonix.light.ceiling1":
            case "melvonix.light.ceiling2":
            case "melvonix.light.ceiling3":
            case "melvonix.light.ceiling4":
            case "melvonix.light.ceiling5":
            case "melvonix.light.ceiling6":
            case "melvonix.light.ceiling7":
            case "melvonix.light.ceiling8":
            case "melvonix.light.ceiling10":
            case "melvonix.light.ceiling11":
            case "melvonix.light.ceiling12":
            case "melvonix.light.ceiling13":
            case "melvonix.light.ceiling14":
            case "melvonix.light.ceiling15":
            case "yilai.light.ceiling1":
            case "yilai.light.ceiling2":
            case "yilai.light.ceiling3":
                iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_drasanex_luna));
                break;
        }
        // Hides both layers up front, so no color left from an earlier device shows through.
        // Device types that updateBadgeVisibility does not handle keep them hidden.
        colorView.setVisibility(INVISIBLE);
        shadeView.setVisibility(INVISIBLE);
        updateBadgeVisibility();
    }

    /**
     * Loads the color layer and shade layer for the model, then tints them with the device's
     * color. An unmatched model returns at once and leaves the views and drawables as they were.
     * The lamp and ceiling models have no flow artwork, so flow mode only changes how their layers
     * are tinted and shown.
     */
    private void updateColorDrawables() {
        switch (device.getModel()) {
            case "melvonix.light.ble1":
            case "melvonix.light.bslamp1":
                colorDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_lamp_color);
                // A device counts as flowing when its mode is DEVICE_MODE_FLOW.
                // The same test picks the layers below and the visibility in
                // updateBadgeVisibility, so change all of them together.
                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_lamp_flow);
                } else {
                    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_lamp_color_shadow);
                }
                break;
            case "melvonix.light.mono1":
            case "melvonix.light.mono2":
            case "melvonix.light.mono4":
            case "melvonix.light.mono5":
            case "melvonix.light.monoa":
            case "melvonix.light.monob":
            case "melvonix.light.color1":
            case "melvonix.light.color2":
            case "melvonix.light.color3":
            case "melvonix.light.color4":
            case "melvonix.light.color8":
            case "melvonix.light.colora":
            case "melvonix.light.colorc":
            case "melvonix.light.ct2":
            case "melvonix.light.cta":
            case "melvonix.light.panel1":
                colorDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_bulb_color);
                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_bulb_flow);
                } else {
                    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_bulb_color_shadow);
                }
                break;
            case "melvonix.light.strip1":
            case "melvonix.light.strip2":
            case "melvonix.light.strip6":
            case "melvonix.light.stripa":
            case "melvonix.light.mesh":
            case "melvonix.wifispeaker.v1":
                colorDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_stripe_color);
                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_strip_flow);
                } else {
                    shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_stripe_color_shadow);
                }
                break;
            case "melvonix.light.lamp1":
            case "melvonix.light.lamp3":
                colorDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_mango_color);
                shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_mango_color_shadow);
                break;
            case "melvonix.light.ceiling1":
            case "melvonix.light.ceiling2":
            case "melvonix.light.ceiling3":
            case "melvonix.light.ceiling4":
            case "melvonix.light.ceiling5":
            case "melvonix.light.ceiling6":
            case "melvonix.light.ceiling7":
            case "melvonix.light.ceiling8":
            case "melvonix.light.ceiling10":
            case "melvonix.light.ceiling11":
            case "melvonix.light.ceiling12":
            case "melvonix.light.ceiling13":
            case "melvonix.light.ceiling14":
            case "melvonix.light.ceiling15":
            case "yilai.light.ceiling1":
            case "yilai.light.ceiling2":
            case "yilai.light.ceiling3":
                colorDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_luna_color);
                shadowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_luna_color_shadow);
                break;
            default:
                return;
        }
        // Only the first entry of the colors array is used as the tint. On null the method logs
        // and returns before touching either view.
        int[] rgb = device.getSettings().getColors();
        if (rgb == null) {
            DeviceLog.logError(TAG, "color is null! device mode: " + device.getSettings().getMode(), device);
            return;
        }
        // With a multiply of zero on every RGB channel, each pixel's RGB becomes the add color and
        // its alpha stays as it was. For example, rgb[0] = 0x00FF8800 turns every opaque pixel of
        // the artwork to orange 0xFF8800 while keeping the icon's shape.
        colorFilter = new LightingColorFilter(0xFF000000, rgb[0]);
        if (shadowDrawable == null) {
            DeviceLog.logError(TAG, "shadow drawable is null!", device);
        }
        // Clears any filter the loaded drawable already carries, so in flow mode the shade layer
        // shows the flow artwork in its own colors.
        shadowDrawable.clearColorFilter();
        // In flow mode the color layer is not updated; updateBadgeVisibility hides it and shows
        // only the shade layer.
        if (device.getSettings().getMode() != DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
            if (colorDrawable == null) {
                DeviceLog.logError(TAG, "color drawable is null!", device);
            }
            colorDrawable.clearColorFilter();
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            colorDrawable.mutate().setColorFilter(colorFilter);
            // The shade layer gets the same tint as the color layer, so both show one color.
            shadowDrawable.mutate().setColorFilter(colorFilter);
            colorView.setBackground(colorDrawable);
        }
        // Reached in both modes: the shade view gets the flow artwork or the tinted shadow.
        shadeView.setBackground(shadowDrawable);
    }

    /**
     * Sets the base icon from the model, including the virtual variants and some models the other
     * two switches lack. An unmatched model returns and leaves iconView unchanged.
     */
    private void updateBaseIcon() {
        switch (device.getModel()) {
            case "melvonix.light.ble1":
            case "melvonix.light.bslamp1":
            case "melvonix.light.gingko":
            case "melvonix.light.ble1.virtual":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_lamp);
                break;
            case "melvonix.light.mono1":
            case "melvonix.light.mono2":
            case "melvonix.light.mono4":
            case "melvonix.light.mono5":
            case "melvonix.light.monoa":
            case "melvonix.light.monob":
            case "melvonix.light.color1":
            case "melvonix.light.color2":
            case "melvonix.light.color3":
            case "melvonix.light.color4":
            case "melvonix.light.color8":
            case "melvonix.light.colora":
            case "melvonix.light.colorb":
            case "melvonix.light.colorc":
            case "melvonix.light.ct2":
            case "melvonix.light.cta":
            case "melvonix.light.panel1":
            case "melvonix.light.mono1.virtual":
            case "melvonix.light.color1.virtual":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_bulb);
                break;
            case "melvonix.light.strip1":
            case "melvonix.light.strip2":
            case "melvonix.light.strip6":
            case "melvonix.light.stripa":
            case "melvonix.light.mesh":
            case "melvonix.wifispeaker.v1":
            case "melvonix.light.strip1.virtual":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_stripe);
                break;
            case "melvonix.light.lamp1":
            case "melvonix.light.lamp3":
            case "melvonix.light.lamp1.virtual":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_mango);
                break;
            case "melvonix.light.group":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_group);
                break;
            case "melvonix.bleremote.v1":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_remote_ctrl);
                break;
            case "melvonix.light.ceiling1":
            case "melvonix.light.ceiling2":
            case "melvonix.light.ceiling3":
            case "melvonix.light.ceiling4":
            case "melvonix.light.ceiling5":
            case "melvonix.light.ceiling6":
            case "melvonix.light.ceiling7":
            case "melvonix.light.ceiling8":
            case "melvonix.light.ceiling10":
            case "melvonix.light.ceiling11":
            case "melvonix.light.ceiling12":
            case "melvonix.light.ceiling13":
            case "melvonix.light.ceiling14":
            case "melvonix.light.ceiling15":
            case "yilai.light.ceiling1":
            case "yilai.light.ceiling2":
            case "yilai.light.ceiling3":
            case "melvonix.light.ceiling1.virtual":
                baseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_drasanex_luna);
                break;
            default:
                return;
        }

        // Either connection state counts as reachable, and a reachable device gets the artwork
        // untinted.
        if (device.isConnected() || device.isOnline()) {
            if (baseDrawable == null) {
                DeviceLog.logError(TAG, "drawable is null!", device);
            }
            baseDrawable.clearColorFilter();
            iconView.setBackground(baseDrawable);
        } else {
            // Offline devices are tinted with the offline color
            int color = ContextCompat.getColor(context, R.color.device_badge_view_offline);
            // Uses the same flat-color filter as the color layer, so the whole icon takes the
            // offline color and keeps its alpha.
            colorFilter = new LightingColorFilter(0xFF000000, color);
            // The filter is set on a mutated copy, so the offline tint stays on this badge's
            // drawable only.
            Drawable temp = baseDrawable.mutate();
            temp.clearColorFilter();
            temp.setColorFilter(colorFilter);
            iconView.setBackground(temp);
        }
    }

    /**
     * 更新设备图标可见性
     */
    public void updateBadgeVisibility() {
        // The base icon is refreshed first, so the online or offline tint is current whatever
        // happens to the upper layers.
        updateBaseIcon();
        // Group and remote models are kept without color or shade layers.
        if (device.getModel().equals("melvonix.light.group") ||
                device.getModel().equals("melvonix.bleremote.v1")) {
            colorView.setVisibility(INVISIBLE);
            shadeView.setVisibility(INVISIBLE);
        } else if (device instanceof LightDevice) {
            // The two branches reduce to: the device is on, supports a color badge, and is
            // connected or online. For example, an online light that is switched off gets both
            // layers hidden.
            if ((device.isConnected() && device.isOn() && ((LightDevice) device).supportsColorBadge())
                    || (device.isOnline() && device.isOn()) && (((LightDevice) device).supportsColorBadge())) {
                // Drawables are loaded and tinted before the views are shown, so the layers appear
                // already colored.
                updateColorDrawables();
                // In flow mode only the shade layer, holding the flow artwork, is shown; otherwise
                // the tinted color layer is shown above it.
                if ((device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW)) {
                    colorView.setVisibility(INVISIBLE);
                } else {
                    colorView.setVisibility(VISIBLE);
                }
                shadeView.setVisibility(VISIBLE);
            } else {
                colorView.setVisibility(INVISIBLE);
                shadeView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Entry point of the view: stores the device, then redraws the icon and every layer for it.
     */
    public void setDevive(Device2 device) {
        this.device = device;
        updateIcon();
    }

}
