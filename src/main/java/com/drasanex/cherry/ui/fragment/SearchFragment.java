/*
 * Runs the lamp search screen. While it is shown and Bluetooth is on, it scans for devices whose
 * name contains "XMCTD_" and keeps each one's latest signal strength. From 1.5 s after the first
 * hit it connects to the strongest device, then sends an authorization command carrying this
 * phone's Bluetooth address. Connection changes come in through onConnectionStateChanged, and
 * device notifications through handleResponse; both report by sending numbered messages to
 * handler. Search and authorization each have a timeout task posted on that handler, and hiding or
 * pausing the screen stops the scan, the particles and the pending search tasks.
 */
package com.drasanex.cherry.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.ui.ContainerActivity;
import com.drasanex.cherry.ui.MainScreen;
import com.drasanex.cherry.widget.CherryProgressBar;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.models.CherryDeviceStatus;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.models.ColorFlowPoint;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.enums.ConnectionState;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.common.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchFragment extends BaseFragment {
    /**
     * Vertical shift of the particle emitter above the screen centre; onCreateView rescales it
     * from the width, so a 1080 px wide screen gives 300 and a 720 px one gives 200.
     */
    static int particleOffsetY = 300;
    /**
     * Filled lazily by handleResponse, one point per color flow notification, until
     * resetColorFlowPoints sets it back to null.
     */
    ArrayList colorFlowPoints;
    com.b.a.d particleSystem;
    int pendingCount;
    private View rootView;
    private CherryProgressBar progressBar;
    /**
     * Device picked by DeviceFoundTask. It is cleared when a new search starts and on pause, and
     * ConnectedTask does nothing while it is null.
     */
    DrasanexDevice connectedDevice = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * True from sending the authorization command until the reply, the authorization timeout or
     * onPause.
     */
    boolean authorizing = false;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * ParticleTask stops reposting itself once this is false.
     */
    boolean particlesRunning = true;
    /**
     * Makes sure only the first matching hit of a search schedules deviceFoundTask.
     */
    boolean firstDeviceFound = false;
    /**
     * Matching devices of the current search; cleared when a search restarts, with RSSI kept
     * current by onDeviceFound.
     */
    List scannedDevices = new ArrayList();
    float scale = 0.0f;
    /**
     * Parsed from the adapter address with its colons removed, and sent back as hex in the
     * authorization command.
     */
    byte[] localAddressBytes = null;
    int spareIndex = 0;
    int pendingRetries = 0;
    private int reconnectCount = 0;
    /**
     * Set when the search starts, on the first hit, on connection and on the authorization reply;
     * only used for the timing text in onDeviceFound.
     */
    long lastEventTime = 0;
    long searchStartTime = 0;
    /**
     * Each task is created once per fragment, so removeCallbacks can cancel the same instance that
     * was posted.
     */
    Runnable searchTimeoutTask = new SearchTimeoutTask(this);
    Runnable authTimeoutTask = new AuthTimeoutTask(this);
    Handler handler;
    private Runnable deviceFoundTask;
    /**
     * True between onResume and onPause; handleResponse and ResumeTask check it.
     */
    private boolean isTop;

    public SearchFragment() {
        new FakeProgressTask(this);
        // Created here so that every task holding this fragment can post to it.
        this.handler = new AuthorizeHandler(this);
        this.deviceFoundTask = new DeviceFoundTask(this);
        this.isTop = false;
    }

    // Rounds down to a multiple of 100, falling back to "4000".
    private static String roundToHundreds(long time) {
        try {
            // For example, 4237 / 100 = 42, and 42 * 100 gives "4200".
            return String.valueOf(((int) (time / 100)) * 100);
        } catch (Exception e) {
            return "4000";
        }
    }

    static String getRoundedTime(SearchFragment fragment, long time) {
        return roundToHundreds(time);
    }

    static void resetColorFlowPoints(SearchFragment fragment, ArrayList list) {
        // The next color flow notification then starts a new list.
        fragment.colorFlowPoints = null;
    }

    static void resetFirstDeviceFound(SearchFragment fragment, boolean found) {
        // The next matching device then schedules deviceFoundTask again.
        fragment.firstDeviceFound = false;
    }

    final synchronized void startParticles() {
        DeviceManager.getInstance();
        // With Bluetooth off no particles start, which also covers the enable request made in
        // onHiddenChanged.
        if (DeviceManager.bluetoothAdapter.isEnabled()) {
            this.particlesRunning = true;
            ((FrameLayout) this.rootView.findViewById(R.id.particleContainer)).removeAllViewsInLayout();
            // Any earlier system is torn down before a new one is attached to the same container.
            if (this.particleSystem != null) {
                this.particleSystem.a();
                this.particleSystem.b();
            }
            this.particleSystem = new com.b.a.d(this.activity, 100, R.drawable.particle_dark, 1500L, R.id.particleContainer);
            this.particleSystem.a(3);
            this.particleSystem.b(0.8f, 1.5f);
            this.particleSystem.a(255, 180);
            com.b.a.d emitter = this.particleSystem;
            int width = this.screenWidth;
            // The emitter sits at the horizontal centre and particleOffsetY above the vertical
            // centre, for example (540, 660) on a 1080 x 1920 screen with an offset of 300.
            emitter.a(width / 2, (this.screenHeight / 2) - particleOffsetY, 80);
            // Started on a new thread, the task posts itself to handler and from then on repeats
            // every 500 ms.
            new Thread(new ParticleTask(this)).start();
        }
    }

    private synchronized void stopParticles() {
        // ParticleTask sees this on its next run and stops rescheduling.
        this.particlesRunning = false;
        if (this.particleSystem != null) {
            this.particleSystem.a();
            this.particleSystem.b();
            this.particleSystem = null;
        }
    }

    /**
     * Returns the entry with the highest RSSI, keeping the first one on a tie. Given -70, -55 and
     * -80 it picks -55. An empty list or any exception gives null.
     */
    final synchronized DrasanexDevice findStrongestDevice() {
        DrasanexDevice drasanexDevice;
        try {
            drasanexDevice = null;
            for (Object item : this.scannedDevices) {
                DrasanexDevice candidate = (DrasanexDevice) item;
                if (drasanexDevice == null) {
                    drasanexDevice = candidate;
                } else if (drasanexDevice.getRssi() < candidate.getRssi()) {
                    drasanexDevice = candidate;
                }
            }
        } catch (Exception e) {
            drasanexDevice = null;
        }
        return drasanexDevice;
    }

    public final void onConnectionStateChanged() {
        try {
            // Nothing happens unless the fragment is attached and a device with a known state has
            // been chosen.
            if (isAdded() && this.connectedDevice != null && this.connectedDevice.getConnState() != null) {
                // DeviceFoundTask made connectedDevice the manager's current device; if the two
                // differ, the search is ended with message 2.
                if (DeviceManager.getInstance().getCurrentDevice().equals(this.connectedDevice)) {
                    // The count grows on each non-connected report, so the sixth reconnect still
                    // runs and the next report after it, with the count at 6, ends the search.
                    if (this.reconnectCount > 5) {
                        MiStatInterface.recordStringPropertyEvent("searchError", "onConnectionStateChanged", "reconnect>5");
                        this.handler.sendEmptyMessage(2);
                    } else {
                        if (this.connectedDevice.getConnState() == ConnectionState.CONNECTED) {
                            this.lastEventTime = System.currentTimeMillis();
                            // ConnectedTask sends the authorization command 400 ms after the
                            // connection.
                            new Handler(Looper.getMainLooper()).postDelayed(new ConnectedTask(this), 400L);
                        } else {
                            this.reconnectCount++;
                            ContainerActivity.updateSearchStatus();
                            this.connectedDevice.connect(this.activity);
                        }
                    }
                } else {
                    new StringBuilder(" 缓存信息混乱 ")
                            .append(DeviceManager.getInstance().getCurrentDevice().getBluetoothDevice() == null)
                            .append(" mCurrent:").append(this.connectedDevice == null).toString();
                    this.handler.sendEmptyMessage(2);
                    MiStatInterface.recordStringPropertyEvent("searchError", "onConnectionStateChanged", "缓存混乱");
                }
            }
        } catch (Exception e) {
            // Any failure in this path also ends the search with message 2 and records the
            // exception message.
            e.printStackTrace();
            this.handler.sendEmptyMessage(2);
            MiStatInterface.recordStringPropertyEvent("searchError", "onConnectionStateChanged", e.getMessage());
        }
    }

    @Override
    public final void handleResponse(Response response) {
        // Notifications are ignored unless the fragment is attached and resumed.
        if (isAdded() && this.isTop) {
            String notifyInfo = "scanfragment getNotify  =" + ByteUtils.bytesToHex(response.getBytesValue());
            if (!response.type.equals(ResponseType.AUTHORIZATIONNOTIFICATION.value)) {
                if (response.type.equals(ResponseType.STATUSNOTIFITATION.value)) {
                    byte[] bytesValue = response.getBytesValue();
                    // A status notification must carry at least 11 bytes; bytes 0 to 10 go to the
                    // status in order.
                    CherryDeviceStatus cherryDeviceStatus = new CherryDeviceStatus(bytesValue[0], bytesValue[1], bytesValue[2], bytesValue[3], bytesValue[4], bytesValue[5], bytesValue[6], bytesValue[7], bytesValue[8], bytesValue[9], bytesValue[10]);
                    Message statusMessage = this.handler.obtainMessage();
                    statusMessage.what = 108;
                    statusMessage.obj = cherryDeviceStatus;
                    statusMessage.sendToTarget();
                    return;
                }
                if (response.type.equals(ResponseType.COLORFLOWNOTIFICATION.value)) {
                    byte[] bytesValue2 = response.getBytesValue();
                    // A first byte of -1 (0xFF) ends the flow and sends message 110 instead of
                    // adding a point.
                    if (bytesValue2[0] == -1) {
                        this.handler.sendEmptyMessage(110);
                        return;
                    }
                    if (this.colorFlowPoints == null) {
                        this.colorFlowPoints = new ArrayList();
                    }
                    // Masking with 255 turns signed bytes into 0 to 255; for example, byte -56
                    // becomes 200.
                    int red = bytesValue2[4] & 255;
                    int green = bytesValue2[5] & 255;
                    int blue = bytesValue2[6] & 255;
                    int brightness = bytesValue2[8] & 255;
                    byte highByte = bytesValue2[9];
                    ByteUtils.toShort(highByte, bytesValue2[10]);
                    // The point's time comes from bytes 11 and 12.
                    short time = ByteUtils.toShort(bytesValue2[11], bytesValue2[12]);
                    ColorFlowPoint colorFlowPoint = new ColorFlowPoint();
                    colorFlowPoint.brightness = brightness;
                    colorFlowPoint.color = Color.rgb(red, green, blue);
                    colorFlowPoint.time = time;
                    this.colorFlowPoints.add(colorFlowPoint);
                    return;
                }
                return;
            }
            // An authorization reply cancels both timeouts. Its first byte goes out as arg1 of
            // message 1, the same message the authorization timeout sends with 0.
            this.handler.removeCallbacks(this.searchTimeoutTask);
            this.lastEventTime = System.currentTimeMillis();
            this.authorizing = false;
            this.handler.removeCallbacks(this.authTimeoutTask);
            Message authMessage = this.handler.obtainMessage();
            authMessage.what = 1;
            authMessage.arg1 = response.getBytesValue()[0];
            authMessage.sendToTarget();
        }
    }

    public final void onDeviceFound(DrasanexDevice drasanexDevice) {
        new StringBuilder(String.valueOf(drasanexDevice.getBluetoothDevice().getAddress())).append(" ==> ")
                .append(drasanexDevice.getBluetoothDevice().getName()).toString();
        // Devices with no name or without "XMCTD_" in it are ignored.
        if (drasanexDevice.getBluetoothDevice().getName() == null || !drasanexDevice.getBluetoothDevice().getName().contains("XMCTD_")) {
            return;
        }
        if (!this.firstDeviceFound) {
            this.firstDeviceFound = true;
            // Hits that arrive during the 1.5 s delay are still added, so DeviceFoundTask picks
            // the strongest of all of them.
            this.handler.postDelayed(this.deviceFoundTask, 1500L);
            this.lastEventTime = System.currentTimeMillis();
        }
        ContainerActivity.notifyDeviceFound();
        // For a device already listed, only the stored entry with the same address gets the new
        // RSSI, and nothing is added.
        if (this.scannedDevices.contains(drasanexDevice)) {
            for (Object item : this.scannedDevices) {
                DrasanexDevice scannedDevice = (DrasanexDevice) item;
                if (scannedDevice.getBluetoothDevice().getAddress().equals(drasanexDevice.getBluetoothDevice().getAddress())) {
                    scannedDevice.setRssi(drasanexDevice.getRssi());
                    return;
                }
            }
            return;
        }
        String foundInfo = "found device:" + drasanexDevice.getBluetoothDevice().getAddress() + " after " + (System.currentTimeMillis() - this.lastEventTime) + " total =  " + (System.currentTimeMillis() - this.searchStartTime);
        this.scannedDevices.add(drasanexDevice);
        ContainerActivity.updateSearchStatus();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.activity = (ContainerActivity) getActivity();
        this.rootView = layoutInflater.inflate(R.layout.activity_search, viewGroup, false);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Scales the 300 px offset in proportion to a 1080 px wide screen.
        particleOffsetY = (int) ((this.screenWidth / 1080.0f) * 300.0f);
        return this.rootView;
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!this.hidden) {
            // Showing the screen always resets the reconnect budget.
            this.reconnectCount = 0;
            // With Bluetooth off, the user is asked to enable it and no scan or timeout is
            // started.
            if (!this.bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent();
                intent.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
                startActivity(intent);
            } else {
                this.connectedDevice = null;
                // Each search starts from an empty list and a fresh first-hit flag, and fails
                // after 15 s through searchTimeoutTask.
                this.scannedDevices.clear();
                this.firstDeviceFound = false;
                DeviceManager.getInstance().startScan();
                ContainerActivity.updateSearchStatus();
                this.lastEventTime = System.currentTimeMillis();
                this.searchStartTime = this.lastEventTime;
                this.handler.postDelayed(this.searchTimeoutTask, 15000L);
            }
            startParticles();
            return;
        }
        // Hiding undoes the start: the scan, particles, timeout and pending device pick are
        // stopped, and message 5 is removed.
        stopParticles();
        DeviceManager.getInstance().stopScan();
        this.handler.removeCallbacks(this.searchTimeoutTask);
        this.handler.removeCallbacks(this.deviceFoundTask);
        this.handler.removeMessages(5);
        if (this.progressBar != null) {
            this.progressBar.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isTop = false;
        this.authorizing = false;
        // Clearing the device makes a ConnectedTask that is still pending return without sending.
        this.connectedDevice = null;
        this.reconnectCount = 0;
        DeviceManager.getInstance().stopScan();
        stopParticles();
        this.handler.removeCallbacks(this.searchTimeoutTask);
        this.handler.removeCallbacks(this.deviceFoundTask);
        this.handler.removeMessages(5);
        this.progressBar.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isTop = true;
        if (!this.hidden) {
            // ResumeTask runs 200 ms later and checks again that the fragment is still shown
            // before it starts the search.
            new Handler().postDelayed(new ResumeTask(this), 200L);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.bluetoothAdapter = ((BluetoothManager) this.activity.getSystemService("bluetooth")).getAdapter();
        this.localAddressBytes = ByteUtils.hexToBytes(this.bluetoothAdapter.getAddress().replace(":", ""));
        this.progressBar = (CherryProgressBar) this.rootView.findViewById(R.id.progress);
        this.progressBar.setState(1);
        this.progressBar.setVisibility(View.GONE);
        // When a device is known and already connected, the search is skipped and the main screen
        // opens in a cleared task.
        if (!DeviceManager.getInstance().getDevices().isEmpty()) {
            try {
                if (DeviceManager.getInstance().getCurrentDevice().getConnState() == ConnectionState.CONNECTED) {
                    Intent intent = new Intent(this.activity, (Class<?>) MainScreen.class);
                    // The main screen starts a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    CherryApplication.finishContainerActivities();
                }
            } catch (Exception e) {
                // Any exception while checking the current device ends the search with message 2.
                this.handler.sendEmptyMessage(2);
            }
        }
    }

    /** The search found nothing to authorise in time. */
    static class SearchTimeoutTask implements Runnable {
        private final SearchFragment fragment;

        SearchTimeoutTask(SearchFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            // Posted when a search starts and removed on an authorization reply, on hide or on
            // pause, so it can still fire while a device is connecting.
            MiStatInterface.recordStringPropertyEvent("searchError", "search", "timeout");
            fragment.handler.sendEmptyMessage(2);
        }
    }

    /** The lamp was asked to authorise and gave no final answer in time: unable to bind. */
    static class AuthTimeoutTask implements Runnable {
        private final SearchFragment fragment;

        AuthTimeoutTask(SearchFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            fragment.authorizing = false;
            // Sends message 1 with arg1 0, the same message an authorization reply would send.
            Message message = fragment.handler.obtainMessage(1);
            message.arg1 = 0;
            message.sendToTarget();
        }
    }

    /** Picks the strongest lamp found, makes it the current device and connects to it. */
    static class DeviceFoundTask implements Runnable {
        private final SearchFragment fragment;

        DeviceFoundTask(SearchFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            // Fires 1.5 s after the first matching hit; nothing happens if no device was kept or
            // the fragment is detached.
            DrasanexDevice device = fragment.findStrongestDevice();
            if (device == null || !fragment.isAdded()) {
                return;
            }
            // The scan is stopped before connecting. Setting the current device lets the equality
            // check in onConnectionStateChanged pass.
            DeviceManager.getInstance().stopScan();
            fragment.connectedDevice = device;
            DeviceManager.getInstance().setCurrentDevice(device);
            device.connect(fragment.activity);
        }
    }

    /** Connected: asks the lamp to authorise this phone (by its Bluetooth address). */
    static class ConnectedTask implements Runnable {
        private final SearchFragment fragment;

        ConnectedTask(SearchFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            if (fragment.connectedDevice == null) {
                return;
            }
            fragment.authorizing = true;
            // The command carries the local Bluetooth address as hex.
            Command command = new Command(CommandType.AUTHORIZATION.code, new Object[] { ByteUtils.bytesToHex(fragment.localAddressBytes) });
            fragment.connectedDevice.write(ByteUtils.hexToBytes(command.getValue()));
            // If no authorization reply arrives within 30 s, authTimeoutTask reports a failure.
            fragment.handler.postDelayed(fragment.authTimeoutTask, 30000L);
        }
    }

    /** While the particles run, moves their source a little every half second, on the main thread. */
    static class ParticleTask implements Runnable {
        private final SearchFragment fragment;
        private final Random random = new Random();

        ParticleTask(SearchFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            // The first run comes from the thread started in startParticles; it only passes itself
            // on to handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                fragment.handler.post(this);
            } else if (fragment.particlesRunning && fragment.particleSystem != null) {
                // Adds a jitter of -20 to +20 px on each axis around the emitter point from
                // startParticles.
                fragment.particleSystem.b(fragment.screenWidth / 2 + random.nextInt(41) - 20, fragment.screenHeight / 2 - particleOffsetY + random.nextInt(41) - 20);
                fragment.handler.postDelayed(this, 500L);
            }
        }
    }

    /** Starts the search when the fragment is shown (replace() never calls onHiddenChanged). */
    static class ResumeTask implements Runnable {
        private final SearchFragment fragment;

        ResumeTask(SearchFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            // Checks again, because the fragment may have been paused, hidden or detached during
            // the 200 ms delay.
            if (fragment.isAdded() && fragment.isTop && !fragment.isHidden()) {
                fragment.onHiddenChanged(false);
            }
        }
    }

    /** Kept for a progress animation that the screen no longer shows. */
    static class FakeProgressTask implements Runnable {
        FakeProgressTask(SearchFragment fragment) {
        }

        public void run() {
        }
    }
}
