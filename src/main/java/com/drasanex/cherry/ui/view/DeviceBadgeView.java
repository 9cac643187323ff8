/*
 * Draws a device badge from three stacked image views: a base icon chosen by model, plus a colour
 * layer and a shadow layer tinted with the device's current colour. setDevive stores the device
 * and runs updateIcon, which ends in refreshViews. refreshViews sets the base icon, then shows the
 * colour layers only when the device is on and either connected or online. Group models never show
 * the colour layers, and in flow mode only the shadow layer appears. Every update reads the device
 * field, so setDevive must be called before refreshViews.
 */
package com.drasanex.cherry.ui.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings;

public class DeviceBadgeView extends FrameLayout {
    @Bind(R.id.device_card_view_icon_shade)
    ImageView mDeviceIconShadowView;
    @Bind(R.id.device_card_view_icon_color)
    ImageView mDeviceIconColorView;
    @Bind(R.id.device_card_view_icon)
    ImageView mDeviceIconView;

    /**
     * Kept from the constructor for loading drawables and colours.
     */
    private Context context;
    private Device2 device;

    private Drawable iconDrawable;
    /**
     * In flow mode, updateColorAndShadow does not reassign this for most models, so it keeps the
     * drawable from an earlier call.
     */
    private Drawable colorDrawable;
    private Drawable shadowDrawable;
    /**
     * Shared by the colour tint and the offline tint. Each use replaces it with a new filter.
     */
    private ColorFilter colorFilter;

    public DeviceBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the badge layout's children directly, so
        // the bind below can find the three ids.
        LayoutInflater.from(context).inflate(R.layout.device_card_badge_view, this);
        ButterKnife.bind(this);
        this.context = context;
    }

    /**
     * Sets a model-specific background on the base view and hides both colour layers. refreshViews
     * then works everything out again from the device state and sets the base background once more
     * through updateBaseIcon.
     */
    private void updateIcon() {
        switch (device.getModel()) {
            case "melvonix.light.ble1":
            case "melvonix.light.ble1.virtual":
                mDeviceIconView.setBackground(context.getResources().getDrawable(R.drawable.icon_drasanex_lamp));
                break;
            case "melvonix.light.mono1":
            case "melvonix.light.mono1.virtual":
            case "melvonix.light.color1":
            case "melvonix.light.color1.virtual":
            case "melvonix.light.blue":
            case "melvonix.light.blue2":
                mDeviceIconView.setBackground(context.getResources().getDrawable(R.drawable.icon_drasanex_bulb));
                break;
            case "melvonix.light.strip1":
            case "melvonix.light.strip1.virtual":
            case "melvonix.light.blestrip":
            case "melvonix.light.mesh":
                mDeviceIconView.setBackground(context.getResources().getDrawable(R.drawable.icon_drasanex_stripe));
                break;

            case "melvonix.light.lamp1":
            case "melvonix.light.lamp1.virtual":
                mDeviceIconView.setBackground(context.getResources().getDrawable(R.drawable.icon_drasanex_mango));
                break;

            case "melvonix.light.ceiling1.virtual":
                mDeviceIconView.setBackground(context.getResources().getDrawable(R.drawable.icon_drasanex_luna));
                break;
            case "melvonix.light.group":
                mDeviceIconView.setBackground(context.getResources().getDrawable(R.drawable.icon_drasanex_group));
                break;
        }

        mDeviceIconColorView.setVisibility(View.INVISIBLE);
        mDeviceIconShadowView.setVisibility(View.INVISIBLE);
        refreshViews();
    }

    /**
     * In flow mode only the shadow drawable is reloaded; otherwise both the color and the shadow
     * drawables are. Models not listed take the bulb's.
     */
    private void updateColorAndShadow() {
        switch (device.getModel()) {
            case "melvonix.light.ble1":
            case "melvonix.light.ble1.virtual":

                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                    shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_lamp_flow);
                } else {
                    colorDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_lamp_color);
                    shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_lamp_color_shadow);
                }

                break;
            default:
            case "melvonix.light.mono1":
            case "melvonix.light.mono1.virtual":
            case "melvonix.light.color1":
            case "melvonix.light.color1.virtual":
            case "melvonix.light.blue":
            case "melvonix.light.blue2":

                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                    shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_bulb_flow);
                } else {
                    colorDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_bulb_color);
                    shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_bulb_color_shadow);
                }

                break;
            case "melvonix.light.strip1":
            case "melvonix.light.strip1.virtual":
            case "melvonix.light.blestrip":
            case "melvonix.light.mesh":

                if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                    shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_bulb_flow);
                } else {
                    colorDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_stripe_color);
                    shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_stripe_color_shadow);
                }

                break;
            // These models load both layers in every mode. In flow mode, only the shadow is shown,
            // without a tint.
            case "melvonix.light.lamp1":
            case "melvonix.light.lamp1.virtual":
                colorDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_mango_color);
                shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_mango_color_shadow);
                break;
            case "melvonix.light.ceiling1.virtual":
                colorDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_luna_color);
                shadowDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_luna_color_shadow);
                break;
        }

        int[] rgb;
        // Only rgb[0] is used. A multiply of 0xFF000000 zeroes every RGB channel, and
        // LightingColorFilter ignores alpha, so each pixel takes rgb[0]'s colour and keeps its own
        // alpha. For example, with rgb[0] = 0x00FF8000 an opaque pixel becomes 0xFFFF8000, and a
        // half-transparent pixel becomes half-transparent orange.
        rgb = device.getSettings().getColors();

        // Tint the badge with the device's current color
        colorFilter = new LightingColorFilter(0xFF000000, rgb[0]);

        // In flow mode, the shadow is shown with no filter, because only the non-flow branch below
        // applies the tint.
        shadowDrawable.clearColorFilter();

        if (device.getSettings().getMode() != DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
            colorDrawable.clearColorFilter();
            // mutate gives these drawables their own state, so the tint does not carry over to
            // other drawables loaded from the same resources.
            colorDrawable.mutate().setColorFilter(colorFilter);
            shadowDrawable.mutate().setColorFilter(colorFilter);

            mDeviceIconColorView.setBackground(colorDrawable);
        }

        mDeviceIconShadowView.setBackground(shadowDrawable);
    }

    private void updateBaseIcon() {
        switch (device.getModel()) {
            case "melvonix.light.ble1":
            case "melvonix.light.ble1.virtual":
                iconDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_lamp);
                break;
            default:
            case "melvonix.light.mono1":
            case "melvonix.light.mono1.virtual":
            case "melvonix.light.color1":
            case "melvonix.light.color1.virtual":
            case "melvonix.light.blue":
            case "melvonix.light.blue2":
                iconDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_bulb);
                break;
            case "melvonix.light.strip1":
            case "melvonix.light.strip1.virtual":
            case "melvonix.light.blestrip":
            case "melvonix.light.mesh":
                iconDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_stripe);
                break;
            case "melvonix.light.lamp1":
            case "melvonix.light.lamp1.virtual":
                iconDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_mango);
                break;
            case "melvonix.light.ceiling1.virtual":
                iconDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_luna);
                break;
            case "melvonix.light.group":
                iconDrawable = context.getResources().getDrawable(R.drawable.icon_drasanex_group);
                break;
        }

        // Either link counts as reachable, and in that case the icon is shown without a tint.
        if (device.isConnected() || device.isOnline()) {
            iconDrawable.clearColorFilter();
            mDeviceIconView.setBackground(iconDrawable);
            return;
        }

        // Offline devices get the offline tint
        colorFilter = new LightingColorFilter(0xFF000000, context.getResources().getColor(R.color.device_badge_view_offline));

        // mutate keeps the offline tint from reaching other drawables loaded from the same
        // resource.
        Drawable drawable = iconDrawable.mutate();
        drawable.clearColorFilter();
        drawable.setColorFilter(colorFilter);
        mDeviceIconView.setBackground(drawable);
    }

    public void refreshViews() {
        updateBaseIcon();

        // Groups show only the base icon, whatever their power or mode.
        if (device.getModel().equals("melvonix.light.group")) {
            mDeviceIconColorView.setVisibility(View.INVISIBLE);
            mDeviceIconShadowView.setVisibility(View.INVISIBLE);
            return;
        }

        // && binds tighter than ||, so this means (connected and on) or (online and on). The
        // colour layers need the device switched on and reachable by either route.
        if (device.isConnected() && device.isOn() ||
                device.isOnline() && device.isOn()) {
            updateColorAndShadow();
            if (device.getSettings().getMode() == DeviceSettings.DeviceMode.DEVICE_MODE_FLOW) {
                mDeviceIconColorView.setVisibility(View.INVISIBLE);
            } else {
                mDeviceIconColorView.setVisibility(View.VISIBLE);
            }
            mDeviceIconShadowView.setVisibility(View.VISIBLE);

        } else {
            mDeviceIconColorView.setVisibility(View.INVISIBLE);
            mDeviceIconShadowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the device and redraws the badge once. No listener is registered here, so later
     * device changes show only when refreshViews is called.
     */
    public void setDevive(Device2 device) {
        this.device = device;
        updateIcon();
    }
}
