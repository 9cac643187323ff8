/*
 * Each pair of methods is a linear map and its inverse, so converting a value and back returns it
 * up to rounding. Device-side values are clamped; bar positions going to kelvin are not.
 */
package com.drasanex.yeelib.utils;

/**
 * Converts the device's values to the control view's scales and back.
 * Brightness: the device's 1..100 against the bar's 0.4..0.95, which is also the HSV value of the background.
 * Colour temperature: kelvin against a bar position, which is also the HSV saturation of the warm background
 * (the warmest light sits at the highest position).
 */
public class BrightnessConverter {
    private static final float MIN_VALUE = 0.4f;
    private static final float MAX_VALUE = 0.95f;
    private static final float MIN_CT_POSITION = 0.1f;
    private static final float MAX_CT_POSITION = 0.9f;
    private static final int MAX_CT = 6500;

    public static int toBright(float value) {
        // Scales the bar range onto 0..99 and adds 1. For example, 0.675 gives 0.275 / 0.55 × 99 =
        // 49.5, which rounds to 50, plus 1 gives 51; anything below 0.4 clamps to 1.
        int bright = Math.round((value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * 99f) + 1;
        return Math.max(1, Math.min(100, bright));
    }

    public static float brightToValue(int bright) {
        int clamped = Math.max(1, Math.min(100, bright));
        // The inverse of toBright: 1 gives 0.4, 100 gives 0.95, and 51 gives about 0.678.
        return MIN_VALUE + (clamped - 1) / 99f * (MAX_VALUE - MIN_VALUE);
    }

    public static float getMaxCtPosition(String model) {
        return MAX_CT_POSITION;
    }

    public static float getMinCtPosition(String model) {
        return MIN_CT_POSITION;
    }

    public static float ctToPosition(int ct, String model) {
        int minCt = minCt(model);
        int clamped = Math.max(minCt, Math.min(MAX_CT, ct));
        // Higher kelvin maps to a lower position. For a model that is not mono, 6500 gives 0.1,
        // 1700 gives 0.9, and 4100 gives 0.1 + 2400 / 4800 × 0.8 = 0.5.
        return MIN_CT_POSITION + (MAX_CT - clamped) / (float) (MAX_CT - minCt) * (MAX_CT_POSITION - MIN_CT_POSITION);
    }

    public static float positionToCt(float position, String model) {
        int minCt = minCt(model);
        // No clamping here, so a position outside 0.1..0.9 gives kelvin outside the model's range.
        // For a mono model, 0.5 gives 6500 − 0.5 × 3800 = 4600.
        return MAX_CT - (position - MIN_CT_POSITION) / (MAX_CT_POSITION - MIN_CT_POSITION) * (MAX_CT - minCt);
    }

    /** White-only lamps start at 2700 K, the others at 1700 K. */
    private static int minCt(String model) {
        // A null model counts as not mono, so it gets the 1700 K floor.
        return model != null && model.contains("mono") ? 2700 : 1700;
    }
}
