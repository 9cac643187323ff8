/*
 * Lets the user pick a lighting scene for one device and applies it. onCreate resolves the device
 * from the intent extra and finishes if there is none; otherwise it sets up the title bar, the
 * personal-scene grid with pull-to-refresh and computed spacing, and requests recommended scenes.
 * onResume registers for connection changes and fills the grid, and onPause unregisters and saves
 * a persistent device's settings. Every choice, whether from the grid, a recommendation or the
 * confirmation dialog, goes through applyScene, which colours the background, sends the scene to
 * the device, sets a result when the activity was started for one, and is followed by finish.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.DeviceGroup;
import com.drasanex.yeelib.device.PersistentDevice;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.model.SecondarySceneDevice;
import com.drasanex.yeelib.listeners.SceneCallback;
import com.drasanex.yeelib.managers.DeviceManager;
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
import com.drasanex.yeelib.utils.Logger;

import java.util.List;

public class LightSaveActivity extends BaseActivity implements SceneCallback, SceneManager.SceneListener {
    private static final String TAG = LightSaveActivity.class.getSimpleName();
    /**
     * Filled by ButterFork.bind in onCreate from the layout id named in each annotation.
     */
    @Bind("title_bar") CommonTitleBar titleBar;
    @Bind("scene_root") ColorsLinearLayout sceneRoot;
    @Bind("scene_recommend_view") RecommendSceneView recommendView;
    @Bind("personal_scene_listview") PullDownRefreshGridView sceneListView;

    LoadingDialog dialog;
    private SceneGridAdapter sceneAdapter;
    /**
     * Resolved once in onCreate; the lifecycle and callback methods below dereference it without a
     * null check.
     */
    Device2 device;
    /**
     * Read from the "start_for_result" extra; when true, applyScene returns the scene id as a
     * result and an offline or disconnected device does not close the activity.
     */
    boolean startForResult = false;

    /**
     * Wraps one scene whose prompt must be confirmed; both buttons dismiss the dialog, apply the
     * scene and close the activity.
     */
    class SceneConfirmDialog {
        Scene scene;

        public SceneConfirmDialog(Scene s)
        {
            scene = s;
        }

        public void showConfirmDialog()
        {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(LightSaveActivity.this);
            builder.setTitle(scene.getPromptTitle());
            builder.setMessage(scene.getPromptMessage());
            builder.setNegativeButton(LightSaveActivity.this.getString(R.string.common_text_ignore), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    applyScene(scene);
                    LightSaveActivity.this.finish();
                }
            });
            builder.setPositiveButton(LightSaveActivity.this.getString(R.string.common_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Passes the scene in both slots, so a SecondarySceneDevice takes the branch
                    // that uses the second argument.
                    applyScene(scene, scene);
                    LightSaveActivity.this.finish();
                }
            });
            LoadingDialog confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    private void applyScene(Scene scene)
    {
        applyScene(scene, null);
    }

    /**
     * The colours always come from zyd for the device's own type. zd is sent only when the device
     * is a SecondarySceneDevice and zd is non-null; otherwise zyd is sent. The result id is always
     * looked up from zyd.
     */
    private void applyScene(Scene zyd, Scene zd)
    {
        setSceneColor(zyd.getColors(device.getDeviceType()));
        if ((device instanceof SecondarySceneDevice) && zd != null)
            device.applyScene(zd);
        else
            device.applyScene(zyd);
        if (startForResult) {
            // The scene id goes under "scene" with RESULT_OK; it is returned only when the
            // activity is later finished.
            setResult(RESULT_OK, new Intent().putExtra("scene", SceneManager.getInstance().getSceneId(zyd, device.getDeviceType())));
        }
    }

    private void setSceneColor(int[] colors)
    {
        sceneRoot.setColor(colors);
    }

    private void loadScenes()
    {
        // A DeviceGroup is asked for its members' type, so a group is offered the scenes of the
        // lights it contains. The recommendations come back through onRecommendScenesLoaded.
        int id;
        if (device instanceof DeviceGroup)
            id = ((DeviceGroup)device).getMemberDeviceType();
        else
            id = device.getDeviceType();
        SceneManager.getInstance().fetchRecommendScenes(id, this);
    }

    @Override
    public void refreshSceneList()
    {
        // Same type choice as loadScenes; reads the current list with getScenes and redraws the
        // grid.
        int id;
        if (device instanceof DeviceGroup)
            id = ((DeviceGroup)device).getMemberDeviceType();
        else
            id = device.getDeviceType();
        List<SceneItem> sceneItems = SceneManager.getInstance().getScenes(id);
        sceneAdapter.setScenes(sceneItems);
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String s)
    {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * The result flag is not checked; whatever list arrives is handed to the recommendation view.
     * A tap applies the scene without any prompt and closes the activity.
     */
    @Override
    public void onRecommendScenesLoaded(boolean result, List<RecommendScene> sceneItems)
    {
        recommendView.setScenes(sceneItems, new ScenePage.SceneListener(){
            @Override
            public void onItemClicked(Scene scene)
            {
                applyScene(scene);
                finish();
            }
        });
    }

    @Override
    public void stopRefresh()
    {
        // Ends the pull-down refresh by folding the grid's header back.
        sceneListView.collapseHeader();
    }

    @Override
    public void onResume() {
        // finish() does not return, so the rest of this method still runs after it.
        if (!(startForResult) && !device.isConnected() && !device.isConnecting())
        {
            finish();
        }
        device.registerConnectionListener((SceneCallback)this);
        int id;
        if (device instanceof DeviceGroup)
            id = ((DeviceGroup)device).getMemberDeviceType();
        else
            id = device.getDeviceType();
        // The list that fetchScenes returns fills the grid immediately, and this activity is
        // passed along as the callback target.
        List<SceneItem> sceneItems = SceneManager.getInstance().fetchScenes(id, this);
        sceneAdapter.setScenes(sceneItems);
        sceneAdapter.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listener removal pairs with the registration in onResume.
        device.unregisterConnectionListener(this);
        // Settings are saved only for a PersistentDevice that is still connected.
        if ((device instanceof PersistentDevice) && device.isConnected())
        {
            ((PersistentDevice)device).saveState(device.getSettings());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_light_scene);
        ButterFork.bind(this);

        Intent intent = getIntent();
        // A missing id is only logged; getStringExtra then yields null and the device lookup
        // decides whether to go on.
        if (!intent.hasExtra("com.drasanex.cherry.device_id"))
            Logger.log(TAG, "Activity has not device id", false);

        device = DeviceManager.getDevice(intent.getStringExtra("com.drasanex.cherry.device_id"));
        // Without a device nothing else is set up and the activity closes.
        if (device == null)
        {
            Log.d(TAG, "device is null");
            finish();
        }
        else
        {
            titleBar.init(device.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            titleBar.setTitleTextSize(16);

            startForResult = intent.getBooleanExtra("start_for_result", false);
            // Starts with a null scene list; onResume supplies the scenes.
            sceneAdapter = new SceneGridAdapter(this, null, device.getDeviceType());
            sceneAdapter.setOnSceneActionListener(new SceneGridAdapter.onSceneActionListener(){
                @Override
                public void onItemSelected(final Scene scene)
                {
                    // Scenes carrying a prompt ask for confirmation before they are applied
                    if (scene.getPromptMessage() != null)
                    {
                        SceneConfirmDialog dialog = new SceneConfirmDialog(scene);
                        dialog.showConfirmDialog();
                    }
                    else
                    {
                        applyScene(scene);
                        finish();
                    }
                }
            });


            sceneListView.setAdapter(sceneAdapter);
            sceneListView.setRefreshListener(new PullDownRefreshGridView.RefreshListener(){
                @Override
                public void onRefresh()
                {
                    // A pull refresh asks for scenes by the device's own type, even for a
                    // DeviceGroup.
                    SceneManager.getInstance().fetchScenes(device.getDeviceType(), LightSaveActivity.this);
                }
            });

            Resources res = getResources();
            int itemSize = res.getDimensionPixelSize(R.dimen.save_scene_item_size);
            int hSpace = res.getDimensionPixelSize(R.dimen.save_scene_margin_h);
            int width = res.getDisplayMetrics().widthPixels;
            int spaceNum = 3;
            // Width left after the two side margins and four items, shared by the three gaps
            // between them. Example: width 1080, margin 40 and item 200 give 1080 - 80 - 800 = 200
            // and 200 / 3 = 66 px per gap; integer division drops the remainder.
            int HSpace = width - hSpace * 2 - itemSize * 4;
            int spacePerItem = HSpace / spaceNum;
            sceneListView.setHorizontalSpacing(spacePerItem);


            // A single opaque black colour is shown until a scene is applied.
            setSceneColor(new int[]{0xFF000000});
            loadScenes();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes without setting a result of its own; any result set earlier by applyScene stands.
        finish();
    }

    @Override
    public void onConnectionStateChanged(int previousState, int newState)
    {
        switch (newState)
        {
            // A new state of 0 closes the activity unless it was started for a result; every other
            // state is ignored.
            case 0:
            {
                if (!startForResult)
                    finish();
                break;
            }
            default:
                break;
        }
    }
}
