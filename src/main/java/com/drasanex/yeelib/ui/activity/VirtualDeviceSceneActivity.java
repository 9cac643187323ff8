/*
 * Shows the scenes of one device, looked up from its id extra: a title bar with the device name, a
 * row of recommended scenes and a pull-to-refresh grid of saved scenes. onCreate finds the device
 * and sets up the views, onResume registers for connection changes and loads scenes, onPause drops
 * the connection listener and onDestroy drops the scene listener. The scene manager reports back
 * through refreshSceneList, onRecommendScenesLoaded and stopRefresh. A tap on any scene goes
 * through a small static listener class that recolors the root view and applies the scene to the
 * device.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.models.RecommendScene;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneItem;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.adapter.SceneGridAdapter;
import com.drasanex.yeelib.ui.view.ColorsLinearLayout;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.PullDownRefreshGridView;
import com.drasanex.yeelib.ui.view.RecommendSceneView;
import com.drasanex.yeelib.ui.view.ScenePage;
import com.drasanex.yeelib.ui.widget.LoadingDialog;

import java.util.List;

/**
 * Scene screen for one device, chosen by the "com.drasanex.cherry.device_id" extra. The device's
 * model keys both the scene list and the listener registration.
 */
public class VirtualDeviceSceneActivity extends BaseActivity
    implements SceneCallback, SceneManager.SceneListener {
    private static final String TAG = VirtualDeviceSceneActivity.class.getSimpleName();

    @Bind("title_bar")
    CommonTitleBar titleBar;

    @Bind("scene_root")
    ColorsLinearLayout sceneRoot;

    @Bind("scene_recommend_view")
    RecommendSceneView recommendView;

    @Bind("personal_scene_listview")
    PullDownRefreshGridView sceneListView;

    LoadingDialog loadingDialog;
    /**
     * Created in onCreate; each list update replaces its scenes and then notifies the grid.
     */
    private SceneGridAdapter sceneAdapter;

    // 当前场景所在的设备
    DrasanexDevice device;

    /**
     * Runs when a saved scene is tapped: it colors the background with the scene's colors for this
     * device type, then sends the scene to the device.
     */
    private void updateScene(Scene scene) {
        setSceneColor(scene.getColors(device.getDeviceType()));
        device.applyScene(scene);
    }

    private void setSceneColor(int[] colors) {
        sceneRoot.setColor(colors);
    }

    /**
     * Runs when a recommended scene is tapped and takes the same two steps as updateScene; this
     * activity stores nothing.
     */
    private void saveScene(Scene scene) {
        setSceneColor(scene.getColors(device.getDeviceType()));
        device.applyScene(scene);
    }

    /**
     * Keyed by device type; onDestroy unregisters with the same key, so the device must not change
     * between the two calls.
     */
    private void registerSceneListener() {
        SceneManager.getInstance().registerListener(device.getDeviceType(), this);
    }

    /**
     * A callback that reads the current list with getScenes instead of starting a new fetch, then
     * redraws the grid.
     */
    @Override
    public void refreshSceneList() {
        List<SceneItem> list = SceneManager.getInstance().getScenes(device.getDeviceType());
        sceneAdapter.setScenes(list);
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(VirtualDeviceSceneActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The succeed flag is not read; the scenes are passed on as given, and each tap is routed to
     * saveScene.
     */
    @Override
    public void onRecommendScenesLoaded(boolean succeed, List<RecommendScene> scenes) {
        recommendView.setScenes(scenes, new RecommendSceneClickListener(this));
    }

    /**
     * Ends a pull-down started through SceneRefreshListener by collapsing the grid's header.
     */
    @Override
    public void stopRefresh() {
        sceneListView.collapseHeader();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only a new state of 0 is handled, and it closes the screen; every other state is ignored.
     */
    @Override
    public void onConnectionStateChanged(int oldState, int newState) {
        switch (newState) {
            case 0:
                finish();
                    break;
        }
    }

    /**
     * Views must be bound before any of them is touched, and the device must be resolved before
     * the title, adapter or listener can use it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_light_scene);
        ButterFork.bind(this);

        Intent intent = getIntent();
        // A missing extra is only logged; getStringExtra then returns null and the device lookup
        // decides the outcome.
        if (!intent.hasExtra("com.drasanex.cherry.device_id")) {
            Logger.log(TAG, "Activity has not device id");
        }
        device = (DrasanexDevice) DeviceManager.getDevice(intent.getStringExtra(
                "com.drasanex.cherry.device_id"));
        // Returning here keeps the later steps, which all dereference device, from running.
        if (null == device) {
            Logger.log(TAG, "device is null");
            finish(); return;
        }

        // 顶部标题栏，标题为设备名称
        titleBar.init(device.getName(), new SceneTitleClickListener(this), null);
        titleBar.setTitleTextSize(16);

        // 已保存的场景列表
        sceneAdapter = new SceneGridAdapter(this, null, device.getDeviceType());
        // Taps on saved scenes lead to updateScene.
        sceneAdapter.setOnSceneActionListener(new SceneItemClickListener(this));
        sceneListView.setAdapter(sceneAdapter);
        // A pull-down starts fetchScenes; the results come back through this activity's callbacks.
        sceneListView.setRefreshListener(new SceneRefreshListener(this));

        // 计算所保存的场景所在网格视图的水平间距
        Resources resources = getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int sceneListHorizontalPadding = resources.getDimensionPixelSize(
                R.dimen.save_scene_margin_h);
        int sceneWidth = resources.getDimensionPixelSize(R.dimen.save_scene_item_size);
        // Fits four items in three gaps. Example: a width of 1080, an item size of 200 and padding
        // of 40 give (1080 − 800 − 80) / 3 = 66 after integer division.
        int sceneGridViewHorizontalSpacing =
                (screenWidth - sceneWidth * 4 - sceneListHorizontalPadding * 2) / 3;
        sceneListView.setHorizontalSpacing(sceneGridViewHorizontalSpacing);

        // 设置黑色为默认场景背景色
        setSceneColor(new int[] { Color.BLACK });

        // 场景监听
        registerSceneListener();
    }

    /**
     * Uses the same device-type key as registerSceneListener.
     */
    public void onDestroy() {
        SceneManager.getInstance().unregisterListener(device.getDeviceType(), this);
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onResume, so connection changes are handled only while the
     * screen is in the foreground.
     */
    public void onPause() {
        super.onPause();
        device.unregisterConnectionListener(this);
    }

    /**
     * finish() does not return from this method, so for a removed device the registration and
     * fetch below still run.
     */
    public void onResume() {
        if (device.isRemoved()) {
            finish();
        }
        device.registerConnectionListener(this);

        // The returned list is shown at once; this activity is also passed in so the manager can
        // call back later.
        List<SceneItem> list = SceneManager.getInstance().fetchScenes(device.getDeviceType(), this);
        sceneAdapter.setScenes(list);
        sceneAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Static, so it holds only the activity reference passed in; a tap closes the screen.
     */
    static class SceneTitleClickListener implements View.OnClickListener {
        private final VirtualDeviceSceneActivity activity;

        SceneTitleClickListener(VirtualDeviceSceneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** A saved scene tapped: the device takes it. */
    static class SceneItemClickListener implements SceneGridAdapter.onSceneActionListener {
        private final VirtualDeviceSceneActivity activity;

        SceneItemClickListener(VirtualDeviceSceneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(Scene scene) {
            activity.updateScene(scene);
        }
    }

    /** A recommended scene tapped: the device takes it. */
    static class RecommendSceneClickListener implements ScenePage.SceneListener {
        private final VirtualDeviceSceneActivity activity;

        RecommendSceneClickListener(VirtualDeviceSceneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClicked(Scene scene) {
            activity.saveScene(scene);
        }
    }

    /** Pulled down: the saved scenes are read again. */
    static class SceneRefreshListener implements PullDownRefreshGridView.RefreshListener {
        /**
         * Its onRefresh ignores the list that fetchScenes returns; new data reaches the grid
         * through the activity's callbacks.
         */
        private final VirtualDeviceSceneActivity activity;

        SceneRefreshListener(VirtualDeviceSceneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            SceneManager.getInstance().fetchScenes(activity.device.getDeviceType(), activity);
        }
    }
}
