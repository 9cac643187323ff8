/*
 * A TextView whose look follows its selected state: selected gives red text with an arrow drawable
 * at the start edge, and unselected gives the setting-item text colour with a transparent drawable
 * in that slot.
 */
package com.drasanex.cherry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drasanex.cherry.R;

public class AlarmTextView extends TextView {
    public AlarmTextView(Context context) {
        super(context);
    }

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor calls setSelected, so a view built with just a Context
        // keeps TextView's default colour and has no drawable until setSelected is first called.
        setSelected(true);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setTextColor(getResources().getColor(R.color.alarm_text_red));
            setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.alarm_item_select_arraw), null, null, null);
        } else {
            setTextColor(getResources().getColor(R.color.common_setting_item_text_color));
            setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.alarm_item_unselect_transparent), null, null, null);
        }
    }
}
