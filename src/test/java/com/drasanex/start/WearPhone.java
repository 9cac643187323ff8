/*
 * Reads WEAR_DEVICES and starts the phone peer with its devices. The value is loaded from a file
 * when it is neither an inline JSON array nor "off". "off" starts the peer with null.
 */
package com.drasanex.start;

import com.google.android.gms.wearable.PhonePeer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The watch start's phone (START_BEFORE): the phone peer answers with the devices in WEAR_DEVICES, a
 * JSON array of device objects given inline or in a file; "off" is a phone that gives no answer.
 */
public class WearPhone implements Runnable {

    @Override
    public void run() {
        String devices = System.getenv().getOrDefault("WEAR_DEVICES", "[]");
        try {
            // After trimming, anything that does not start with '[' is taken as a file path and
            // read as UTF-8; when the variable is unset the value is an empty array.
            if (!devices.trim().startsWith("[") && !devices.equals("off")) {
                devices = new String(Files.readAllBytes(Paths.get(devices)), StandardCharsets.UTF_8);
            }
            PhonePeer.start(devices.equals("off") ? null : devices);
        } catch (Exception e) {
            // An unreadable file or a failure inside PhonePeer.start is rethrown with the
            // variable's name in the message.
            throw new IllegalArgumentException("WEAR_DEVICES: " + e.getMessage(), e);
        }
    }
}
