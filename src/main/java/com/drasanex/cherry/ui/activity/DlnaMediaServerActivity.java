/*
 * Browses one DLNA media server, chosen by list position, and shows the children of the current
 * node in a ListView. onCreate resolves the device from the intent extra and wires three entry
 * points: the browse button starts over with an empty path, a click on a c row that is not an a_2
 * browses that node's id, and the up-level button steps back along the path. Each one replaces
 * currentNode with a DlnaController.browse result and then calls browse(), which recomputes the
 * two ids from idPath and refreshes DlnaNodeAdapter, whose rows read currentNode directly.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.dlna.DlnaController;
import com.drasanex.yeelib.managers.DlnaDeviceManager;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.utils.Logger;

import org.cybergarage.d.e.a.c.b.a_2;
import org.cybergarage.d.f_2;
import org.cybergarage.f.c;

public class DlnaMediaServerActivity extends BaseActivity
{
    static String TAG = DlnaMediaServerActivity.class.getSimpleName();

    @Bind(R.id.dlna_media_server_browser)
    ListView mLvServerBrowser;
    @Bind(R.id.btn_dlna_server_browse)
    Button mBtnServerBrowse;
    @Bind(R.id.btn_dlna_server_up_level)
    Button mBtnUpLevel;

    /**
     * Set once in onCreate and passed to every DlnaController.browse call.
     */
    f_2 device;
    DlnaController dlnaController;
    /**
     * Node whose children the list shows; it stays null until the first browse, and while it is
     * null the adapter reports no rows.
     */
    c currentNode;
    DlnaNodeAdapter adapter;
    /**
     * browse() is the only place that updates these two ids, from idPath. The up-level button browses grandParentId.
     */
    String grandParentId = null;
    private String parentId = null;
    /**
     * Ids of the containers entered from the root, outermost first.
     */
    private final ArrayList<String> idPath = new ArrayList<>();

    /**
     * Updates parentId and grandParentId from idPath and logs the children of currentNode. It returns
     * after the update when currentNode is null. runOnUiThread runs the refresh immediately on the UI thread, and
     * posts it when called from any other thread.
     */
    public void browse()
    {
        // Example: idPath [A, B, C] gives parentId C and grandParentId B, [A] gives A and null,
        // and an empty path gives null for both.
        parentId = idPath.isEmpty() ? null : idPath.get(idPath.size() - 1);
        grandParentId = idPath.size() > 1 ? idPath.get(idPath.size() - 2) : null;

        // The ids are set before this check, so even a null browse result leaves them in step with
        // idPath.
        if (this.currentNode == null) {
            Log.e("DLNA_SERVICE", "current node is null! return!");
            return;
        }

        Log.d("DLNA_SERVICE", "current node value: " + this.currentNode.s());

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.notifyDataSetChanged();
            }
        });

        int count = this.currentNode.p();
        Log.d("DLNA_SERVICE", "browse result, node count: " + count);

        int i = 0;
        // From here on the method only logs: for each index i below p() it writes child j(i), then
        // a() and b() of j(i).i(index) for each index below o(), and for an a_2 child a() and b()
        // of each a(k) below e().
        while (i < count) {
            c node = this.currentNode.j(i);
            Log.d("DLNA_SERVICE", "node " + i + " : " + node.m() + ", " + node.j("id") + ", child counts: " + node.p());

            int nodeCount = this.currentNode.j(i).o();
            int index = 0;
            while (index < nodeCount) {
                String attrName = this.currentNode.j(i).i(index).a();
                String attrValue = this.currentNode.j(i).i(index).b();

                Log.d("DLNA_SERVICE", "####node " + i + ", attr " + attrName + ": " + attrValue);

                ++index;
            }

            // Both branches add one to i, so each child index is visited once.
            if (node instanceof a_2) {
                a_2 contentNode = (a_2) node;

                int propertyCount = contentNode.e();
                for (int k = 0; k < propertyCount; k++) {
                    org.cybergarage.d.e.a.c.b.c prop = contentNode.a(k);
                    Log.d("DLNA_SERVICE", "****node " + i + ", content property " + prop.a() + ":" + prop.b());
                }
                i++;
            } else {
                Log.d("DLNA_SERVICE", "node class: " + node.getClass().getSimpleName());
                ++i;
            }
        }

        Log.d("DLNA_SERVICE", "grand parent id was set to: " + grandParentId);
        Log.d("DLNA_SERVICE", "parent id was set to: " + parentId);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_media_server);

        // bind must follow setContentView because it finds the three views in the inflated layout,
        // and it fails on a missing one.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (!intent.hasExtra("com.drasanex.cherry.device.dlna")) {
            Logger.error(TAG, "No dlna device in extra!");
        }

        // The default is -1 when the extra is absent. Both problems are reported, and an invalid
        // position closes the page.
        int position = intent.getIntExtra("com.drasanex.cherry.device.dlna", -1);

        if (position < 0) {
            Logger.error(TAG, "Invalid position!");
            finish();
            return;
        }

        // position is the row index DlnaServiceActivity sent, used here as an index into the same
        // DlnaDeviceManager list that screen shows; the element is cast to f_2.
        this.device = (f_2) DlnaDeviceManager.getInstance().getDevices().get(position);
        dlnaController = new DlnaController();

        this.adapter = new DlnaNodeAdapter();
        mLvServerBrowser.setAdapter(adapter);
        mLvServerBrowser.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object selectedItem = parent.getItemAtPosition(position);
                // a_2 is tested before c, so an a_2 row only logs its "dc:title" property and
                // neither changes the path nor browses.
                if (selectedItem instanceof a_2) {
                    a_2 selectedNodeContent = (a_2) selectedItem;
                    org.cybergarage.d.e.a.c.b.c prop = selectedNodeContent.a("dc:title");
                    Log.d("DLNA_SERVICE", ">>>> server item content, property 'title' is: " + prop.a() + ", value is: " + prop.b());
                } else if (selectedItem instanceof c) {
                    c selectedNode = (c) selectedItem;

                    Log.d("DLNA_SERVICE", "ON ITEM CLICK!!!");
                    String nodeId = selectedNode.j("id");
                    Log.d("DLNA_SERVICE", "server item container, id is: " + nodeId);
                    // The id is pushed before browse() runs, so browse() then reports it as
                    // parentId and the previous parentId as grandParentId.
                    idPath.add(nodeId);
                    currentNode = dlnaController.browse(device, nodeId, true);

                    browse();
                }
            }
        });

        mBtnServerBrowse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With the path cleared, browse() sets both ids to null; the request uses a null
                // id and the two-argument browse.
                idPath.clear();
                currentNode = dlnaController.browse(device, null);
                browse();
            }
        });

        mBtnUpLevel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes to the container above the one shown, grandParentId.
                if (!idPath.isEmpty()) {
                    idPath.remove(idPath.size() - 1);
                }
                currentNode = dlnaController.browse(device, grandParentId, false);
                browse();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any pause, such as another activity covering this one, closes the page, so the browse
        // path is not kept.
        finish();

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Holds no copy of the nodes; it reads currentNode on every call, so replacing currentNode and
     * then notifying is what changes the rows.
     */
    class DlnaNodeAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return currentNode == null ? 0 : currentNode.p();
        }

        @Override
        public Object getItem(int position)
        {
            return currentNode != null ? currentNode.j(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DlnaNodeViewHolder holder;
            if (convertView == null) {
                // New rows are inflated with the application context and no parent, and a recycled
                // row reuses the holder kept in its tag.
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_dlna_node, null);

                holder = new DlnaNodeViewHolder();

                convertView.setTag(holder);
            } else {
                holder = (DlnaNodeViewHolder) convertView.getTag();
            }

            // The text views are looked up on every call, recycled rows included. An a_2 node is
            // labelled with b() of its "dc:title" property, any other node with its "id" value.
            holder.nameView = (TextView) convertView.findViewById(R.id.dlna_node_name);
            c node = currentNode.j(position);
            if (node instanceof a_2) {
                holder.nameView.setText(((a_2) node).a("dc:title").b());
            } else {
                holder.nameView.setText(node.j("id"));
            }

            holder.typeView = (TextView) convertView.findViewById(R.id.dlna_node_type);

            return convertView;
        }
    }

    static class DlnaNodeViewHolder
    {
        private TextView nameView;
        private TextView typeView;
    }
}
