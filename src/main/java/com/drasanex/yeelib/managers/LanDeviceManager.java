/*
 * discoverDevices starts a thread that sends one M-SEARCH datagram and reads answers until
 * SEARCH_MILLIS have passed. Each answer goes to onAnswer, which parses the header lines and
 * creates or updates the LanDevice keyed by the numeric id header. onAnswer copies brightness,
 * colour temperature, colour and power into the device and hands it to DeviceManager.addDevice.
 * The device map is concurrent because answers are handled on discovery threads while getDevice
 * may be called from elsewhere.
 */
package com.drasanex.yeelib.managers;

import com.drasanex.yeelib.device.LanDevice;
import com.drasanex.yeelib.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the lamps on the local network: a search datagram goes to the discovery address (the multicast group,
 * or the address the system property "lan.discovery" gives), and each lamp's answer adds or updates its
 * LanDevice, which is registered with DeviceManager and stored.
 */
public class LanDeviceManager {
    private static final String TAG = "LAN_DEVICE";
    private static final String DISCOVERY_ADDRESS = "239.255.255.250:1982";
    /**
     * The whole listening window after the search is sent, in milliseconds.
     */
    private static final int SEARCH_MILLIS = 1000;

    private static final LanDeviceManager instance = new LanDeviceManager();

    private final Map<Long, LanDevice> devices = new ConcurrentHashMap<>();

    public static LanDeviceManager getInstance() {
        return instance;
    }

    public LanDevice getDevice(long id) {
        return devices.get(id);
    }

    /** Sends one search and collects the answers for a second, on a worker thread. */
    public void discoverDevices() {
        new Thread(this::search, "lan-discovery").start();
    }

    private void search() {
        // The value must be host:port, which split turns into [host, port]. A value with no colon
        // leaves no address[1], and the ArrayIndexOutOfBoundsException is caught and logged below.
        String[] address = System.getProperty("lan.discovery", DISCOVERY_ADDRESS).split(":");
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address[0] + ":" + address[1]
                    + "\r\nMAN: \"ssdp:discover\"\r\nST: wifi_bulb\r\n").getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address[0]), Integer.parseInt(address[1])));
            long end = System.currentTimeMillis() + SEARCH_MILLIS;
            // One buffer is reused; each answer is decoded before the next receive overwrites it,
            // and an answer longer than 1024 bytes is cut short.
            byte[] buffer = new byte[1024];
            while (System.currentTimeMillis() < end) {
                // The timeout is recomputed from the time left, at least 1 ms, because
                // setSoTimeout(0) would wait forever. With 300 ms left the receive waits at most
                // 300 ms, so the loop never runs past the deadline.
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    // A timeout means the window closed with no further answer, so listening
                    // stops.
                    break;
                }
                onAnswer(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime error, including a malformed answer in onAnswer, ends the whole
            // search after logging. Devices from answers already handled stay registered.
            Logger.error(TAG, "discovery failed: " + e);
        }
    }

    /** Reads one lamp's answer: its header lines give its address, identity and state. */
    void onAnswer(String text) {
        Map<String, String> headers = new HashMap<>();
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            // Names are trimmed and lowercased, so "Location:" and "location :" both match. The
            // value is split at the first colon only, so it keeps its own colons. Lines with no
            // colon, or starting with one, are skipped.
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String location = headers.get("location");
        if (location == null || !headers.containsKey("id")) return;
        int start = location.indexOf("://");
        String host = location.substring(start < 0 ? 0 : start + 3, location.lastIndexOf(':'));
        int port = Integer.parseInt(location.substring(location.lastIndexOf(':') + 1));
        // Parsed as a decimal long; a non-numeric id throws NumberFormatException, which the
        // search catches.
        long id = Long.parseLong(headers.get("id"));
        LanDevice device = devices.get(id);
        if (device == null) {
            device = new LanDevice(id, headers.get("name"), headers.get("model"), host, port);
            devices.put(id, device);
        } else {
            // A known device keeps its object and only takes the new address, so references held
            // elsewhere stay valid.
            device.setAddress(host, port);
        }
        device.getSettings().setBrightness(Integer.parseInt(headers.get("bright")));
        device.getSettings().setColorTemperature(Integer.parseInt(headers.get("ct")));
        device.getSettings().setColor(Integer.parseInt(headers.get("rgb")));
        device.setOn("on".equals(headers.get("power")));
        // Every answer adds and stores the device again, even when nothing changed.
        DeviceManager.getInstance().addDevice(device);
    }
}
