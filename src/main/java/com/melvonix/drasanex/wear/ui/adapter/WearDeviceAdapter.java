/*
 * Supplies the watch pager's pages, one row for each device in WearDeviceManager's list and one
 * column for each row. instantiateItem inflates a card and posts a task that fills it from the
 * device at that row and then adds it to the container. destroyItem posts the matching removal.
 * getItemPosition returns POSITION_NONE, so a data change rebuilds every card. Tapping a card's
 * switch sends "/toggle" with the device id through DrasanexGoogleApiManager.
 */
package com.melvonix.drasanex.wear.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.wearable.view.GridPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.melvonix.drasanex.wear.device.CommonDeviceBase;
import com.melvonix.drasanex.wear.managers.WearDeviceManager;
import com.melvonix.drasanex.wear.managers.DrasanexGoogleApiManager;

import java.util.Locale;

public class WearDeviceAdapter extends GridPagerAdapter {

    private Context mContext;
    private static final String TAG = WearDeviceAdapter.class.getSimpleName();

    public WearDeviceAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getRowCount() {

        // Read from the manager on every call, so the row count follows the list without the
        // adapter keeping its own copy.
        int deviceCount = WearDeviceManager.getInstance().getDeviceCount();
        return deviceCount;
    }

    @Override
    public int getColumnCount(int i) {
        // A single column per row limits paging to the vertical direction, one device per page.
        return 1;
    }

    @Override
    public Object instantiateItem(final ViewGroup viewGroup, int row, int column) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_list_item_view,
                viewGroup, false);

        // Final copy of the row so the anonymous runnable can capture it.
        final int usedRow = row;

        // Filling the card and adding it happen in a task posted to the container's queue, so the
        // view returned below is attached only when that task runs.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                ImageView  deviceBadge = (ImageView)view.findViewById(R.id.wear_device_badge);
                TextView deviceName = (TextView)view.findViewById(R.id.wear_device_name);
                TextView deviceStatus = (TextView)view.findViewById(R.id.wear_device_status);

                ImageView stateController = (ImageView)view.findViewById(R.id.wear_device_voice_control);
                ImageView switchController = (ImageView)view.findViewById(R.id.wear_device_switch_control);

                // Default switch icon, replaced by the connect icon when the device is online but
                // not connected.
                switchController.setImageResource(R.drawable.icon_drasanex_wear_switch);

                // The device is looked up when the posted task runs, not when instantiateItem was
                // called.
                final CommonDeviceBase device = WearDeviceManager.getInstance().getDeviceList().get(usedRow);

                if(device != null) {
                    deviceBadge.setImageResource(device.getDeviceBadgeResourceId());
                    deviceName.setText(device.getDeviceName());

                    stateController.setVisibility(View.VISIBLE);
                    // Status text, traced case by case: online, connected and open shows "on";
                    // online, connected and closed shows "off"; online but not connected shows
                    // "connecting" or "online" with the connect icon; not online shows "offline".
                    if(device.isOnline()) {
                        if (device.isConnected()) {
                            if (device.isOpen()) {
                                deviceStatus.setText(viewGroup.getContext().getString(R.string.common_text_status_on));
                            } else {
                                deviceStatus.setText(viewGroup.getContext().getString(R.string.common_text_status_off));
                            }
                        }else {

                            if (device.isConnecting()) {
                                deviceStatus.setText(viewGroup.getContext().getString(R.string.common_text_status_connecting));
                            }else{
                                deviceStatus.setText(viewGroup.getContext().getString(R.string.common_text_status_online));
                            }
                            switchController.setImageResource(R.drawable.icon_drasanex_wear_connect);
                            stateController.setVisibility(View.GONE);
                        }
                    }else{
                        deviceStatus.setText(viewGroup.getContext().getString(R.string.common_text_status_offline));
                    }

                    Log.d("WEAR_DEVICE", "instantiateItem name = "+ device.getDeviceName());

                    stateController.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    switchController.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The device id is sent as its bytes in the platform default charset,
                            // which the phone side has to decode the same way.
                            byte [] data = (device.getDeviceId()).getBytes();
                            DrasanexGoogleApiManager.getInstance().sendMessage("/toggle", data);
                        }
                    });


                }else{
                    Log.d("WEAR_DEVICE", "onBindviewHolder device is null");
                }

                stateController.setVisibility(View.GONE);

                viewGroup.addView(view);
            }
        });


        return view;
    }

    @Override
    public Point getItemPosition(Object o) {
        Log.d("WEAR_DEVICE", "getItemPosition" );
        // Returning POSITION_NONE for every item makes the pager discard and reinstantiate all
        // pages on notifyDataSetChanged instead of keeping any of them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(final ViewGroup viewGroup, int i, int i1, final Object o) {

        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                // Posted like the add in instantiateItem, so when a card's add task is still
                // queued, its removal runs after it in queue order.
                viewGroup.removeView((View)o);
            }
        });

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return view == o;
    }

    private boolean isZh() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language.endsWith("zh") && country.endsWith("CN"))
            return true;
        else
            return false;
    }

    /**
     * Callback to start voice recording.
     */
    public interface callRecording{
        void startRecording(String mac);
    }
}
