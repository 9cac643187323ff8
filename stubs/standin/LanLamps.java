// Stand-in for the lamps on the local network that the LAN code (LanDeviceManager, LanDevice) talks to:
// simulated lamps on 127.0.0.1, each keeping its own state. Discovery: one UDP socket answers a search
// datagram with one datagram per lamp (header lines "Location: host:port", "id", "model", "name", "power",
// "bright", "ct", "rgb"). Commands: each lamp has its own TCP port and answers one JSON line
// {"id":n,"method":m,"params":[...]} with {"id":n,"result":["ok"]} or {"id":n,"error":{...}}.
// run() starts the lamps the run gives (system property "lan.lamps": "id:model:name,...", else two lamps) and
// points the app's discovery at them through the system property "lan.discovery".
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LanLamps implements Runnable {
    /** One simulated lamp and its state. */
    public static class Lamp {
        public final long id;
        public final String model;
        public final String name;
        public boolean power = true;
        public int bright = 100;
        public int ct = 4000;
        public int rgb = 0xFFFFFF;
        public int hue;
        public int sat;
        /** 1 colour, 2 temperature, 3 hue/saturation. */
        public int colorMode = 2;
        /** The running colour flow's expression, or null. */
        public String flow;
        ServerSocket server;

        Lamp(long id, String model, String name) {
            this.id = id;
            this.model = model;
            this.name = name;
        }

        public synchronized String header() {
            return "HTTP/1.1 200 OK\r\nLocation: 127.0.0.1:" + server.getLocalPort() + "\r\nid: " + id + "\r\nmodel: " + model
                    + "\r\nname: " + name + "\r\npower: " + (power ? "on" : "off") + "\r\nbright: " + bright + "\r\nct: " + ct
                    + "\r\nrgb: " + rgb + "\r\n\r\n";
        }

        /** Applies one command, or throws with the reason it is refused. */
        synchronized void apply(String method, JSONArray params) throws JSONException {
            switch (method) {
                case "set_power":
                    power = check(params.getString(0), "on", "off").equals("on");
                    break;
                case "toggle":
                    power = !power;
                    break;
                case "set_bright":
                    bright = range(params.getInt(0), 1, 100);
                    break;
                case "set_ct_abx":
                    ct = range(params.getInt(0), 1700, 6500);
                    colorMode = 2;
                    flow = null;
                    break;
                case "set_rgb":
                    rgb = range(params.getInt(0), 0, 0xFFFFFF);
                    colorMode = 1;
                    flow = null;
                    break;
                case "set_hsv":
                    hue = range(params.getInt(0), 0, 359);
                    sat = range(params.getInt(1), 0, 100);
                    colorMode = 3;
                    flow = null;
                    break;
                case "start_cf":
                    String expression = params.getString(2);
                    if (expression.split(",").length % 4 != 0) throw new JSONException("flow steps come in fours");
                    flow = expression;
                    break;
                case "stop_cf":
                    flow = null;
                    break;
                default:
                    throw new JSONException("method not supported: " + method);
            }
        }

        private static int range(int value, int min, int max) throws JSONException {
            if (value < min || value > max) throw new JSONException("out of range: " + value);
            return value;
        }

        private static String check(String value, String... allowed) throws JSONException {
            for (String a : allowed) if (a.equals(value)) return value;
            throw new JSONException("bad value: " + value);
        }
    }

    public final List<Lamp> lamps = new ArrayList<>();
    private DatagramSocket discovery;

    @Override
    public void run() {
        try {
            for (String spec : System.getProperty("lan.lamps", "1001:melvonix.light.color1:Desk lamp,1002:melvonix.light.mono1:Hall light").split(",")) {
                String[] parts = spec.split(":");
                Lamp lamp = new Lamp(Long.parseLong(parts[0]), parts[1], parts[2]);
                lamp.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                lamps.add(lamp);
                daemon(() -> serve(lamp));
            }
            // Searches here go to a unicast socket on an ephemeral loopback port. Under the SSDP
            // standard that this search-and-answer pattern follows, a search is sent to the
            // multicast group 239.255.255.250.
            discovery = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            daemon(this::answerSearches);
            System.setProperty("lan.discovery", "127.0.0.1:" + discovery.getLocalPort());
        } catch (IOException e) {
            throw new IllegalStateException("LAN lamps stand-in: " + e, e);
        }
    }

    public Lamp lamp(long id) {
        for (Lamp lamp : lamps) if (lamp.id == id) return lamp;
        return null;
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body);
        thread.setDaemon(true);
        thread.start();
    }

    private void answerSearches() {
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                // Any datagram that starts with "M-SEARCH" gets one answer per lamp, and its
                // search-target header is never read. Under SSDP, a device answers only when that
                // target names its type or asks for all devices.
                if (!new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) continue;
                for (Lamp lamp : lamps) {
                    byte[] answer = lamp.header().getBytes(StandardCharsets.UTF_8);
                    discovery.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Lamp lamp) {
        while (true) {
            try (Socket socket = lamp.server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = socket.getOutputStream();
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject answer = new JSONObject();
                    try {
                        JSONObject call = new JSONObject(line);
                        answer.put("id", call.optInt("id"));
                        lamp.apply(call.getString("method"), call.optJSONArray("params") != null ? call.getJSONArray("params") : new JSONArray());
                        answer.put("result", new JSONArray().put("ok"));
                    } catch (JSONException e) {
                        answer.put("error", new JSONObject().put("code", -1).put("message", e.getMessage()));
                    }
                    out.write((answer + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException | JSONException e) {
                if (lamp.server.isClosed()) return;
            }
        }
    }
}
