package com.drasanex.cherry.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanex.cherry.R;

/**
 * The app's question dialog: a title, a message or an editable text, and two buttons. The left
 * button cancels unless given a listener, the right one confirms; either closes the dialog after
 * its listener ran.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final TextView title;
	private final TextView message;
	private final EditText content;
	private final Button left;
	private final Button right;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;

	public ConfirmDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setVisibility(View.GONE);
		message = new TextView(context);
		content = new EditText(context);
		content.setVisibility(View.GONE);
		LinearLayout buttons = new LinearLayout(context);
		left = new Button(context);
		left.setText(R.string.dialog_cancel);
		right = new Button(context);
		right.setText(R.string.dialog_ok);
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(left, half);
		buttons.addView(right, new LinearLayout.LayoutParams(half));
		layout.addView(title);
		layout.addView(message);
		layout.addView(content);
		layout.addView(buttons);
		setContentView(layout);
		left.setTag(this);
		right.setTag(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/** Asks the question; the right button (its text rightText when given) runs listener. */
	public static ConfirmDialog show(Activity activity, String msg, String titleText, String rightText, String leftText, View.OnClickListener listener) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		if (titleText != null) {
			dialog.setTitleText(titleText);
		}
		dialog.setMessage(msg);
		if (rightText != null) {
			dialog.right.setText(rightText);
		}
		if (leftText != null) {
			dialog.left.setText(leftText);
		}
		dialog.setRightButtonListener(listener);
		dialog.show();
		return dialog;
	}

	public static ConfirmDialog showPrompt(Activity activity, String msg, String titleText, String rightText, String leftText, View.OnClickListener listener) {
		return show(activity, msg, titleText, rightText, leftText, listener);
	}

	/** A dialog to edit a text (setContent, getContent). */
	public static ConfirmDialog create(Context context) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.content.setVisibility(View.VISIBLE);
		dialog.message.setVisibility(View.GONE);
		return dialog;
	}

	/** 1 unbind, 2 factory reset: with its title and message; they put their action on the left, the right cancels. Another type (6, log out) is a plain dialog whose caller sets its title and message. */
	public static ConfirmDialog createOfType(Context context, int type) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		if (type == 1) {
			dialog.setTitleText(context.getString(R.string.setting_unbind_title));
			dialog.setMessage(context.getString(R.string.setting_unbind_message));
			dialog.right.setText(R.string.dialog_cancel);
		} else if (type == 2) {
			dialog.setTitleText(context.getString(R.string.recovery_title));
			dialog.setMessage(context.getString(R.string.recovery_message));
			dialog.right.setText(R.string.dialog_cancel);
		}
		return dialog;
	}

	public void setTitleText(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public String getContent() {
		return content.getText().toString();
	}

	public void setLeftButtonText(int resId) {
		left.setText(resId);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		leftListener = listener;
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		rightListener = listener;
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener listener = v == left ? leftListener : rightListener;
		if (listener != null) {
			listener.onClick(v);
		}
		dismiss();
	}
}
