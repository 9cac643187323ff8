/*
 * Holds a list of saved scenes and builds each grid cell in code as a square TextView. Each cell
 * shows the scene's name over a swatch of its colours for the given device type. A tap hands the
 * scene to the listener, if one is set.
 */
package com.drasanex.yeelib.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneItem;

import java.util.ArrayList;
import java.util.List;

/** The grid of saved scenes: each a swatch of its colours with its name; a tap selects it. */
public class SceneGridAdapter extends BaseAdapter {
    public interface onSceneActionListener {
        void onItemSelected(Scene scene);
    }

    private final Context context;
    private final int deviceType;
    private List<SceneItem> scenes;
    private onSceneActionListener listener;

    public SceneGridAdapter(Context context, List<SceneItem> scenes, int deviceType) {
        this.context = context;
        this.deviceType = deviceType;
        setScenes(scenes);
    }

    /** A rounded swatch running through the colours. */
    public static Drawable swatch(int[] colors) {
        // At least one colour is required; a single colour is doubled, so {red} becomes {red, red}
        // and shows as a flat fill.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                colors.length > 1 ? colors : new int[]{colors[0], colors[0]});
        // The radius is in pixels.
        drawable.setCornerRadius(12);
        return drawable;
    }

    public void setScenes(List<SceneItem> scenes) {
        // Null becomes an empty list. This does not notify, so callers must call
        // notifyDataSetChanged when the grid is already shown.
        this.scenes = scenes == null ? new ArrayList<SceneItem>() : scenes;
    }

    public void setOnSceneActionListener(onSceneActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; its size, style and listener are all reset below because
        // recycled cells keep the old ones.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.save_scene_item_size);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setShadowLayer(2, 0, 0, 0xFF000000);
        final SceneItem scene = scenes.get(position);
        view.setText(scene.getName());
        // The colours depend on the device type passed at construction.
        view.setBackground(swatch(scene.getColors(deviceType)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With no listener set, taps do nothing.
                    listener.onItemSelected(scene);
                }
            }
        });
        return view;
    }
}
