/*
 * An indeterminate progress dialog that the user cannot cancel; the caller must dismiss it.
 */
package com.drasanex.cherry.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinning wait dialog with a message. */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setIndeterminate(true);
		// Back and outside taps do not close it.
		setCancelable(false);
	}
}
