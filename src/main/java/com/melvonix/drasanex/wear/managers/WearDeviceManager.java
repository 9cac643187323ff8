/*
 * Keeps the watch's current device list in a lazily created singleton. It tells every registered
 * DeviceListChangeListener each time a list is pushed in, which DrasanexGoogleApiManager does
 * after parsing handset data.
 */
package com.melvonix.drasanex.wear.managers;

import android.util.Log;

import com.melvonix.drasanex.wear.device.CommonDeviceBase;

import java.util.ArrayList;
import java.util.List;

public class WearDeviceManager {

    private static final String TAG = WearDeviceManager.class.getSimpleName();

    private List<CommonDeviceBase> mDeviceList;

    private static WearDeviceManager sInstance = null;
    private List<DeviceListChangeListener> mLiseners;

    public interface DeviceListChangeListener {
        void onDeviceListChanged();
    }

    private WearDeviceManager() {
        mDeviceList = new ArrayList<CommonDeviceBase>();
        mLiseners = new ArrayList<DeviceListChangeListener>();
    }

    public static WearDeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearDeviceManager();
        }
        return sInstance;
    }

    /**
     * A null list keeps the previous one, yet listeners are still notified, synchronously on the
     * caller's thread and in registration order.
     */
    public void setDeviceList(List<CommonDeviceBase> devicelist) {

        Log.d("WEAR_DEVICE", "setDeviceList ");
        if (devicelist != null) {
            mDeviceList = devicelist;
        }

        for (DeviceListChangeListener listener : mLiseners) {
            listener.onDeviceListChanged();
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the stored list.
     */
    public List<CommonDeviceBase> getDeviceList() {
        return this.mDeviceList;
    }

    public int getDeviceCount() {
        return mDeviceList.size();
    }

    /**
     * A listener already present, judged by equals, is not added twice, so each listener is called
     * once per update.
     */
    public void registerDeviceListChangeListener(DeviceListChangeListener listener) {
        if (!mLiseners.contains(listener)) {
            mLiseners.add(listener);
        }
    }

    public void unregisterDeviceListChangeListener(DeviceListChangeListener listener) {
        mLiseners.remove(listener);
    }


}
