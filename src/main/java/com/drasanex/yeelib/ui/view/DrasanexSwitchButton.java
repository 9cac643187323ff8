/*
 * Lets an owner veto a user tap: every toggle first asks the listener, and the switch flips only
 * if the listener returns true. A listener that returns false can call setChecked itself later,
 * once it knows the outcome.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch whose owner can decide, when the user taps it, whether it changes: the owner may set the
 * shown state itself once the device has answered.
 */
public class DrasanexSwitchButton extends Switch {
    public interface OnPerformCheckedChangeListener {
        /** The user asks for the given state; true lets the switch show it. */
        boolean onPerformCheckedChange(DrasanexSwitchButton view, boolean checkedAfterPerform);
    }

    private OnPerformCheckedChangeListener performListener;

    public DrasanexSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPerformCheckedChangeListener(OnPerformCheckedChangeListener listener) {
        performListener = listener;
    }

    @Override
    public void toggle() {
        // With no listener, the switch toggles as usual. The listener receives the state the tap
        // would produce, which is the opposite of the current one.
        if (performListener == null || performListener.onPerformCheckedChange(this, !isChecked())) {
            super.toggle();
        }
    }
}
