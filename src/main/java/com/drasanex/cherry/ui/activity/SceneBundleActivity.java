/*
 * Lists the scene bundles kept by the SceneBundleManager singleton. Each row shows a bundle's name
 * and device count, plus a button that launches it. onResume registers the activity as a load
 * listener and starts a load; both load callbacks swap in the manager's list and refresh the
 * adapter; onPause unregisters. The adapter reads the activity's sceneBundles field on every call,
 * so reassigning the field and notifying is enough to refresh rows.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.managers.SceneBundleManager;
import com.drasanex.yeelib.models.SceneBundle;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SceneBundleActivity extends BaseActivity implements SceneBundleManager.SceneBundleLoadListener {
    @Bind(R.id.device_list)
    ListView mSceneBundleListView;

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.activity_add_group_layout)
    LinearLayout mCreateGroupLayout;

    /**
     * Starts empty, then is replaced by the manager's list in onCreate and in each load callback.
     * It is never modified in place here.
     */
    List<SceneBundle> sceneBundles = new ArrayList<>();
    SceneBundleAdapter adapter;

    private static String TAG = SceneBundleActivity.class.getSimpleName();
    @Override
    public void onLoadCompleted() {
        Log.d("SCENE_BUNDLE", "onLoadCompleted");
        sceneBundles = SceneBundleManager.getInstance().getSceneBundles();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadRefresh() {
        Log.d("SCENE_BUNDLE", "onLoadRefresh");
        sceneBundles = SceneBundleManager.getInstance().getSceneBundles();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_scene_bundle);
        ButterKnife.bind(this);

        // The create-group area uses the background supplied by the inherited
        // getBackgroundDrawable.
        mCreateGroupLayout.setBackground(getBackgroundDrawable());

        // The first listener closes the screen. The second does nothing.
        mTitleBar.init(getString(R.string.scene_bundle_management), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SceneBundleActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mTitleBar.setTitleTextSize(16);

        // An initial snapshot so the list has rows before the first load callback arrives.
        sceneBundles = SceneBundleManager.getInstance().getSceneBundles();
        adapter = new SceneBundleAdapter();
        mSceneBundleListView.setAdapter(adapter);

        mSceneBundleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        mSceneBundleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SceneBundleManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is added before the load starts, so a completion reported during
        // loadSceneBundles itself is not missed.
        SceneBundleManager.getInstance().addListener(this);
        SceneBundleManager.getInstance().loadSceneBundles();
    }
    /**
     * An inner class, so it reads the enclosing activity's current sceneBundles rather than a
     * copy.
     */
    class SceneBundleAdapter extends BaseAdapter {
        private SceneBundleAdapter() {}

        @Override
        public int getCount() {
            return sceneBundles.size();
        }

        @Override
        public Object getItem(int i) {
            return sceneBundles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so item ids cannot tell bundles apart.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps its inflated layout. Its child views are still looked up again
            // and rebound on every call.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_scene_bundle, viewGroup, false);
            }

            final ImageView sceneBundleLaunchButton = (ImageView) view.findViewById(R.id.scene_bundle_launch_button);
            TextView sceneBundleName = (TextView) view.findViewById(R.id.scene_bundle_name);
            TextView sceneBundleDeviceNUm = (TextView) view.findViewById(R.id.scene_bundle_device_num);

            // A fresh listener replaces the old one on each bind. It reads sceneBundles at click
            // time, so after a reload, position i refers to the new list.
            sceneBundleLaunchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SceneBundleManager.getInstance().launchSceneBundle(sceneBundles.get(i));
                 }
            });

            sceneBundleName.setText(sceneBundles.get(i).getName());

            int deviceNum = sceneBundles.get(i).getDevices().size();

            // An empty device list shows the not-configured text. Otherwise the count fills the
            // format resource; for example, 3 devices gives String.format(numDevice, 3).
            if (deviceNum == 0) {
                sceneBundleDeviceNUm.setText(getResources().getString(R.string.scene_bundle_not_configured));
            } else {
                String numDevice = getString(R.string.scene_bundle_list_device_num);
                sceneBundleDeviceNUm.setText(String.format(numDevice, deviceNum));
            }

            return view;
        }
    }
}
