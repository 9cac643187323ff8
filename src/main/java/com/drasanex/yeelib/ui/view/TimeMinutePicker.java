/*
 * A number picker fixed to whole minutes from 1 to 120; the time getter and setter pass straight
 * through to the picker's value.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drasanex.cherry.widget.NumberPicker;

/** The app's number picker for a time in minutes, 1 to 120. */
public class TimeMinutePicker extends NumberPicker {

    public TimeMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(1);
        setMaxValue(120);
        // Without wrap-around, scrolling past 120 stops there instead of jumping back to 1.
        setWrapSelectorWheel(false);
    }

    public int getTimeMinute() {
        return getValue();
    }

    public void setCurrentTimeMinute(int minutes) {
        setValue(minutes);
    }

    public void setNumberBackground(int drawableRes) {
        // Sets the background of the whole picker, not of a single number.
        setBackgroundResource(drawableRes);
    }
}
