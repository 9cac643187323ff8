/*
 * Edits four flow colours shown as circle swatches, with one swatch selected at a time.
 * presetColors holds the colours in swatch order, and getColors gives that same list to the host
 * activity, so picker edits appear directly in what the activity compares and saves. Selecting a
 * swatch updates selectedIndex and selectedView together, marks only that swatch, sets the picker
 * to its colour and repaints the activity's background. A picked colour is written back through
 * the picker's listener to that same index and swatch.
 */
package com.drasanex.cherry.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasanex.cherry.R;
import com.drasanex.cherry.widget.CircleView;
import com.drasanex.cherry.widget.ColorListener;
import com.drasanex.cherry.widget.ColorSelectView;

import java.util.ArrayList;
import java.util.List;

public class ColorflowSelectorFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ColorSelectView colorSelectView;
	private CircleView color1View;
	private CircleView color2View;
	private CircleView color3View;
	private CircleView color4View;

	/**
	 * The swatch at selectedIndex; onClick changes both together.
	 */
	CircleView selectedView;
	
	/**
	 * Cast from getActivity in onCreateView, so this fragment must be hosted by
	 * ColorflowModeActivity or the cast throws.
	 */
	ColorflowModeActivity modeActivity;

	int selectedIndex = 0;
	/**
	 * Colours in swatch order, filled in onCreateView; index i backs swatch i+1.
	 */
	List presetColors = new ArrayList();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		modeActivity = (ColorflowModeActivity)getActivity();
		rootView = inflater.inflate(R.layout.fragment_colorflow_color_select,container, false);
		colorSelectView = (ColorSelectView) rootView.findViewById(R.id.colorselect);
		colorSelectView.setListener(new ColorSelectListener(this));
		color1View = (CircleView) rootView.findViewById(R.id.color1);
		color2View = (CircleView) rootView.findViewById(R.id.color2);
		color3View = (CircleView) rootView.findViewById(R.id.color3);
		color4View = (CircleView) rootView.findViewById(R.id.color4);
		
		// These colours must match the entries added to presetColors below, in the same order.
		color1View.setCircleColor(Color.rgb(33, 199, 202));
		color2View.setCircleColor(Color.rgb(185, 72, 201));
		color3View.setCircleColor(Color.rgb(219, 37, 109));
		color4View.setCircleColor(Color.rgb(120, 230, 45));
		
		presetColors.add(Color.rgb(33, 199, 202));
		presetColors.add(Color.rgb(185, 72, 201));
		presetColors.add(Color.rgb(219, 37, 109));
		presetColors.add(Color.rgb(120, 230, 45));
		
		// Only the first swatch starts marked, matching selectedIndex 0 and the selectedView set
		// below.
		color1View.setCircleVisible(true);

		color1View.setOnClickListener(this);
		color2View.setOnClickListener(this);
		color3View.setOnClickListener(this);
		color4View.setOnClickListener(this);
		
		selectedView = color1View;

        // draw background
        modeActivity.drawGradientBackground((Integer)presetColors.get(0));

		colorSelectView.syncToColor((Integer)presetColors.get(selectedIndex));

		return rootView;
	}

	/**
	 * Returns the live list, not a copy, so callers see later edits; the activity makes its own
	 * copy when it needs a fixed baseline.
	 */
	public final List getColors(){
		return presetColors;
	}

    @Override
    public void onClick(View v) {
        // A click from a view with any other id keeps the current selection, but the picker and
        // background are still refreshed.
        switch(v.getId()){
            case R.id.color1:
                selectedIndex = 0;
                selectedView = color1View;
                color1View.setCircleVisible(true);
                color2View.setCircleVisible(false);
                color3View.setCircleVisible(false);
                color4View.setCircleVisible(false);
                break;
            case R.id.color2:
            	selectedIndex = 1;
                selectedView = color2View;
                color1View.setCircleVisible(false);
                color2View.setCircleVisible(true);
                color3View.setCircleVisible(false);
                color4View.setCircleVisible(false);
                break;
            case R.id.color3:
            	selectedIndex = 2;
                selectedView = color3View;
                color1View.setCircleVisible(false);
                color2View.setCircleVisible(false);
                color3View.setCircleVisible(true);
                color4View.setCircleVisible(false);
                break;
            case R.id.color4:
            	selectedIndex = 3;
                selectedView = color4View;
                color1View.setCircleVisible(false);
                color2View.setCircleVisible(false);
                color3View.setCircleVisible(false);
                color4View.setCircleVisible(true);
                break;
            default:
                break;
        }
        
        // The picker shows the stored colour of the selected swatch, so going back to a swatch
        // restores its value.
        colorSelectView.syncToColor((Integer)presetColors.get(selectedIndex));

        // draw background
        modeActivity.drawGradientBackground((Integer)presetColors.get(selectedIndex));
	}

	/** The picked colour replaces the selected swatch's and tints the background. */
	static class ColorSelectListener implements ColorListener {
		private final ColorflowSelectorFragment fragment;

		ColorSelectListener(ColorflowSelectorFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * With the third swatch selected, a picked colour replaces index 2, recolours that swatch
		 * and tints the background; the activity's back check then finds index 2 different from
		 * its baseline.
		 */
		public void onColorSelected(int color) {
			fragment.presetColors.set(fragment.selectedIndex, color);
			fragment.selectedView.setCircleColor(color);
			fragment.modeActivity.drawGradientBackground(color);
		}
	}
}
