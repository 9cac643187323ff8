/*
 * Runs up to three search rounds 3 s apart, each under the thread's own lock, and then blocks.
 * resumeSearch and stopSearch wake it through notifyAll, and the volatile stopped flag is checked
 * before every turn.
 */
package com.drasanex.yeelib.dlna;

import com.drasanex.yeelib.managers.DlnaDeviceManager;

import org.cybergarage.d.e_2;

import java.util.ArrayList;

/**
 * Starts the control point and searches for DLNA devices a few times, a few seconds apart, handing what it finds
 * to DlnaDeviceManager; then it waits until the search is resumed, or stopped.
 */
public class DlnaSearchThread extends Thread {
    private static final int MAX_RETRIES = 3;
    private static final long INTERVAL_MILLIS = 3000;

    private final e_2 controlPoint;
    /**
     * Rounds done since the last resume, read and written only under the lock.
     */
    private int retryCount;
    private volatile boolean stopped;

    public DlnaSearchThread(e_2 controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * The new count is only read at the next wake-up. Unlike resumeSearch this does not notify, so
     * it cannot end an untimed wait.
     */
    public synchronized void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public synchronized void resumeSearch() {
        retryCount = 0;
        notifyAll();
    }

    /** Ends the thread; the devices it found are no longer listed. */
    public synchronized void stopSearch() {
        stopped = true;
        notifyAll();
        DlnaDeviceManager.getInstance().setDevices(new ArrayList<>());
    }

    @Override
    public void run() {
        controlPoint.m();
        while (!stopped) {
            synchronized (this) {
                if (retryCount < MAX_RETRIES) {
                    retryCount++;
                    controlPoint.o();
                    DlnaDeviceManager.getInstance().setDevices(controlPoint.p());
                }
                try {
                    // wait(0) has no timeout. Trace: after counts 1 and 2 the thread waits 3000
                    // ms, but after count 3 it waits until resumeSearch, stopSearch or an
                    // interrupt wakes it.
                    wait(retryCount < MAX_RETRIES ? INTERVAL_MILLIS : 0);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without clearing the device list.
                    return;
                }
            }
        }
    }
}
