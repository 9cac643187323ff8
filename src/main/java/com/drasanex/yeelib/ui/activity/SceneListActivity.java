/*
 * Lists the recommended scene names in their stored order and returns the one tapped.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasanex.yeelib.models.RecommendScene;
import com.drasanex.yeelib.models.SceneManager;

import java.util.ArrayList;
import java.util.List;

/** Picks one of the app's scenes: the result's int extra "scene" is its id for SceneManager.getScene. */
public class SceneListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (RecommendScene scene : SceneManager.getInstance().getRecommendScenes()) {
            names.add(scene.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position works as a SceneManager id because allScenes puts the
                // recommended scenes first, in this same order.
                setResult(RESULT_OK, new Intent().putExtra("scene", position));
                finish();
            }
        });
        setContentView(list);
    }
}
