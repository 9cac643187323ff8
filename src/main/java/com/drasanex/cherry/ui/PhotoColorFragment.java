/*
 * Builds its whole UI as one PhotoColorView made in code, and passes each colour picked there to
 * the hosting ColorflowModeActivity as a gradient background.
 */
package com.drasanex.cherry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasanex.cherry.widget.ColorListener;
import com.drasanex.cherry.widget.PhotoColorView;

import java.util.List;

/** The photo tab of the colour-flow editor: colours picked with pens from a picture. */
public class PhotoColorFragment extends Fragment implements ColorListener {

	private PhotoColorView photoColorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		photoColorView = new PhotoColorView(getActivity());
		photoColorView.setListener(this);
		return photoColorView;
	}

	/**
	 * Valid only after onCreateView has made the view; the list type comes raw from
	 * PhotoColorView.
	 */
	public List getColors() {
		return photoColorView.getColors();
	}

	@Override
	public void onColorSelected(int color) {
		((ColorflowModeActivity) getActivity()).drawGradientBackground(color);
	}
}
