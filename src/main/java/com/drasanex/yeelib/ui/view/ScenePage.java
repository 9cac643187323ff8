/*
 * Builds the whole page in the constructor, starting a new centred row at every even index, so
 * five scenes would give rows of 2, 2 and 1. Each cell shows the scene's name over the swatch
 * SceneGridAdapter makes from getColors(0). A tap goes to whichever listener is set at the moment
 * of the click.
 */
package com.drasanex.yeelib.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.models.RecommendScene;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.ui.adapter.SceneGridAdapter;

import java.util.List;

/** One page of recommended scenes: up to four, two by two, each a swatch of its colours with its name. */
public class ScenePage extends LinearLayout {
    public interface SceneListener {
        void onItemClicked(Scene scene);
    }

    private SceneListener listener;

    public ScenePage(Context context, List<RecommendScene> scenes) {
        super(context);
        setOrientation(VERTICAL);
        int width = getResources().getDimensionPixelSize(R.dimen.save_recommend_image_width);
        int height = getResources().getDimensionPixelSize(R.dimen.save_recommend_image_height);
        // row is always assigned before it is used, because index 0 is even and the first pass
        // creates it.
        LinearLayout row = null;
        for (int i = 0; i < scenes.size(); i++) {
            if (i % 2 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Declared final so the anonymous click listener captures this iteration's scene.
            final Scene scene = scenes.get(i);
            TextView cell = new TextView(context);
            cell.setText(scene.getName());
            cell.setTextColor(0xFFFFFFFF);
            // White text with a black shadow of radius 2 stays readable over both light and dark
            // swatches.
            cell.setShadowLayer(2, 0, 0, 0xFF000000);
            cell.setGravity(Gravity.CENTER);
            cell.setBackground(SceneGridAdapter.swatch(scene.getColors(0)));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so setSceneListener may be called after the
                    // page is built; until then, taps do nothing.
                    if (listener != null) {
                        listener.onItemClicked(scene);
                    }
                }
            });
            LayoutParams params = new LayoutParams(width, height);
            // The margins are raw pixels, not dp, so they look smaller on denser screens.
            params.setMargins(8, 8, 8, 8);
            row.addView(cell, params);
        }
    }

    public void setSceneListener(SceneListener listener) {
        this.listener = listener;
    }
}
