/*
 * Starts a logcat child process that writes to log.txt in the app's files directory, and stops it
 * by destroying that process. A non-null Process field is what marks it as running.
 */
package com.drasanex.yeelib.utils;

import android.util.Log;

import com.drasanex.yeelib.managers.AppManager;

import java.io.File;
import java.io.IOException;

/** Writes the device log (logcat) into the app's files while it runs, for a debug build's bug reports. */
public class LogCollector {
    private Process process;

    public boolean isRunning() {
        return process != null;
    }

    public void start() {
        try {
            File file = new File(AppManager.appContext.getFilesDir(), "log.txt");
            // The -v time option stamps each line with its time, and -f sends the output to the
            // file. If exec fails, the field stays null, so isRunning stays false.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file.getPath()});
        } catch (IOException e) {
            Log.e("LogCollector", "logcat: " + e);
        }
    }

    public void stop() {
        if (process != null) {
            process.destroy();
            // Clearing the field lets start be called again afterwards.
            process = null;
        }
    }
}
