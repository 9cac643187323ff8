// Stand-in for CyberLink for Java's UPnP control point (obfuscated name). No multicast crosses this machine: a
// search finds the media servers and renderers the run gives (the JSON file named by the system property
// "dlna.data", else the resource /standin/dlna.json of the class path: {"devices": [{"name", "type", "objects"}]}).
package org.cybergarage.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class e_2 {
    /** The devices on the network, the same for every control point. */
    private static List<f_2> network;
    private final List<f_2> found = new CopyOnWriteArrayList<>();
    private boolean started;

    /** Starts the control point. */
    public boolean m() {
        started = true;
        return true;
    }

    /** Sends a search: every device on the network answers a started control point. */
    public void o() {
        if (!started) return;
        // The devices are added at once, during this call, from the run's list; CyberLink's search
        // sends an SSDP M-SEARCH, and devices appear only later as their answers arrive.
        for (f_2 device : network()) {
            if (!found.contains(device)) found.add(device);
        }
    }

    /** The devices found so far. */
    public List<f_2> p() {
        return found;
    }

    /** Stops the control point; the devices it found are forgotten. */
    public void n() {
        started = false;
        found.clear();
    }

    private static synchronized List<f_2> network() {
        if (network == null) {
            network = new ArrayList<>();
            String file = System.getProperty("dlna.data");
            try (InputStream in = file != null ? new FileInputStream(file) : e_2.class.getResourceAsStream("/standin/dlna.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                JSONArray devices = in == null ? new JSONArray() : new JSONObject(bytes.toString(StandardCharsets.UTF_8.name())).getJSONArray("devices");
                for (int i = 0; i < devices.length(); i++) network.add(new f_2(devices.getJSONObject(i)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("DLNA stand-in: " + e, e);
            }
        }
        return network;
    }
}
