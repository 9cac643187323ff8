/*
 * Inflates the shared title-bar layout into itself and keeps its three text views. The constructor
 * only looks the views up, so callers fill them through init and the setters.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasanex.yeelib.R;

/** The screens' title bar: a back button, the title, and an optional button on the right. */
public class CommonTitleBar extends FrameLayout {
    private final TextView leftButton;
    private final TextView titleView;
    private final TextView rightButton;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated views go inside this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        leftButton = (TextView) findViewById(R.id.title_bar_left);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        rightButton = (TextView) findViewById(R.id.title_bar_right);
    }

    /** Sets the title and the two buttons' listeners; a null listener hides its button. */
    public void init(String title, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        titleView.setText(title);
        leftButton.setOnClickListener(leftListener);
        // INVISIBLE rather than GONE keeps the button's space in the layout when it has no
        // listener; the right button follows the same rule.
        leftButton.setVisibility(leftListener == null ? INVISIBLE : VISIBLE);
        rightButton.setOnClickListener(rightListener);
        rightButton.setVisibility(rightListener == null ? INVISIBLE : VISIBLE);
    }

    public void setTitleTextSize(int sp) {
        // TextView.setTextSize(float) reads the value as scaled pixels, so 18 means 18 sp.
        titleView.setTextSize(sp);
    }

    public void setTitleTextColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it through the view's
        // resources.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /** Shows the drawable behind the right button, which then confirms. */
    public void setRightButtonResource(int drawableId) {
        // Replaces any earlier text on the right button with the confirm string, which is drawn
        // over the given background.
        rightButton.setText(R.string.common_text_ok);
        rightButton.setBackgroundResource(drawableId);
    }
}
