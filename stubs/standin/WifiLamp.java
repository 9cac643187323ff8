// Stand-in for a Wi-Fi lamp (bulb, desk lamp, ceiling light): a simulated device on 127.0.0.1 that keeps its
// own state in its device entry of the cloud data ("props", "firmware") and answers the app's calls, whether
// the cloud stand-in hands them on (CloudServer's /home/rpc) or they come over the LAN protocol (one JSON line
// with "did" and "token" in, one line out, on the port of address()); its delay-off switches it off when the
// time runs out. Reuse: new WifiLamp(deviceJson), then
// call(json) for a call, listen() and address() for its LAN side, get(name) to read its state.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiLamp {
    private final JSONObject device;
    private final JSONObject props;
    private ServerSocket server;
    private int otaProgress = -1;
    /** How many delays were set: only the newest may switch the lamp off. */
    private int delays;

    public WifiLamp(JSONObject device) throws JSONException {
        this.device = device;
        if (!device.has("props")) {
            device.put("props", new JSONObject());
        }
        props = device.getJSONObject("props");
        Object[][] defaults = {{"power", "off"}, {"bright", 100}, {"ct", 4000}, {"rgb", 16777215},
                {"color_mode", 2}, {"flowing", 0}, {"flow_params", ""}, {"nl", "off"}, {"pdo", 0}, {"delayoff", 0}};
        for (Object[] d : defaults) {
            if (!props.has((String) d[0])) {
                props.put((String) d[0], d[1]);
            }
        }
        if (!props.has("pdo_records")) {
            props.put("pdo_records", new JSONArray());
        }
    }

    public synchronized Object get(String name) {
        return props.opt(name);
    }

    /** Answers one call: {"id", "result": [...]} or {"code", "message"} for a call it refuses. */
    public synchronized String call(JSONObject call) throws JSONException {
        String method = call.getString("method");
        JSONArray p = call.optJSONArray("params") == null ? new JSONArray() : call.getJSONArray("params");
        JSONArray result = new JSONArray().put("ok");
        switch (method) {
            case "get_prop":
                result = new JSONArray();
                for (int i = 0; i < p.length(); i++) {
                    result.put(props.opt(p.getString(i)));
                }
                break;
            case "set_power":
                props.put("power", p.getString(0));
                if (p.optInt(1) > 0) {
                    props.put("nl", p.optInt(1) == 2 ? "on" : "off");
                }
                break;
            case "set_bright":
                props.put("bright", Math.max(1, Math.min(100, p.getInt(0))));
                break;
            case "set_ct_abx":
                light(2).put("ct", p.getInt(0));
                break;
            case "set_rgb":
                light(1).put("rgb", p.getInt(0) & 0xFFFFFF);
                break;
            case "set_scene":
                light(2).put("ct", p.getInt(1)).put("bright", p.getInt(2)).put("power", "on");
                break;
            case "start_cf":
                props.put("flowing", 1).put("flow_params", p.getString(2)).put("nl", "off");
                break;
            case "set_nl":
                props.put("nl", p.getString(0)).put("flowing", 0);
                break;
            case "set_pdo":
                props.put("pdo", p.getInt(0)).put("pdo_work_left", props.optInt("pdo_work", 60));
                props.getJSONArray("pdo_records").put((p.getInt(0) == 1 ? "start " : "stop ") + System.currentTimeMillis());
                break;
            case "set_pdo_time":
                props.put("pdo_work", p.getInt(0)).put("pdo_rest", p.getInt(1));
                break;
            case "get_pdo":
                result = new JSONArray().put(props.getInt("pdo")).put(props.optInt("pdo_work", 60))
                        .put(props.optInt("pdo_rest", 10)).put(props.optInt("pdo_work_left", 0)).put(0);
                break;
            case "get_pdo_records":
                result = props.getJSONArray("pdo_records");
                break;
            case "clear_pdo_records":
                props.put("pdo_records", new JSONArray());
                break;
            case "cron_add":
                props.put("delayoff", p.getInt(1));
                delayOff(p.getInt(1));
                break;
            case "cron_del":
                props.put("delayoff", 0);
                break;
            case "set_default":
                JSONObject state = new JSONObject();
                for (String name : new String[]{"power", "bright", "ct", "rgb", "color_mode"}) {
                    state.put(name, props.get(name));
                }
                props.put("default", state);
                break;
            case "set_shortkey":
                props.put("shortkey", p.getInt(0)).put("shortkey_scene", p.length() > 1 ? p.get(1) + " " + p.get(2) : "")
                        .put("shortkey_name", p.optString(3));
                break;
            case "bind_remote":
                props.put("remotes", props.optInt("remotes") + 1);
                break;
            case "miIO.ota":
                otaProgress = 0;
                result = new JSONArray().put(0);
                break;
            case "miIO.get_ota_progress":
                result = ota();
                break;
            default:
                if (!method.startsWith("set_") || !props.has(method.substring(4))) {
                    return new JSONObject().put("code", -5).put("message", "method not supported: " + method).toString();
                }
                props.put(method.substring(4), p.get(0));
        }
        return new JSONObject().put("id", call.opt("id")).put("result", result).toString();
    }

    /** Switches off when the delay runs out (on the main looper's clock), unless it was dropped or set anew. */
    private void delayOff(final int minutes) {
        final int delay = ++delays;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (WifiLamp.this) {
                    if (delay == delays && props.optInt("delayoff") == minutes) {
                        try {
                            props.put("power", "off").put("delayoff", 0);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }, minutes * 60000L);
    }

    /** The light leaves flow and night light for a steady light of this colour mode (1 colour, 2 white). */
    private JSONObject light(int colorMode) throws JSONException {
        return props.put("color_mode", colorMode).put("flowing", 0).put("nl", "off");
    }

    /** Each query moves the upgrade on by a quarter; firmware marked "fail" stops half way. */
    private JSONArray ota() throws JSONException {
        JSONObject firmware = device.getJSONObject("firmware");
        if (otaProgress < 0) {
            return new JSONArray().put(-1).put("no upgrade running");
        }
        otaProgress += 25;
        if (otaProgress >= 50 && firmware.optBoolean("fail")) {
            otaProgress = -1;
            return new JSONArray().put(-1).put("download failed");
        }
        if (otaProgress >= 100) {
            firmware.put("curr", firmware.getString("latest"));
        }
        return new JSONArray().put(Math.min(otaProgress, 100));
    }

    /** Answers the LAN protocol on a port of 127.0.0.1, each connection one call whose token must match. */
    public void listen() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        JSONObject call = new JSONObject(new BufferedReader(new InputStreamReader(socket.getInputStream(),
                                StandardCharsets.UTF_8)).readLine());
                        String answer = device.optString("token").equals(call.optString("token")) ? call(call)
                                : new JSONObject().put("code", -6).put("message", "token mismatch").toString();
                        new PrintWriter(socket.getOutputStream(), true).println(answer);
                    } catch (IOException | JSONException | RuntimeException e) {
                        // A broken call or a closed server ends that connection only.
                    }
                }
            }
        }, "wifi-lamp-" + device.optString("did"));
        thread.setDaemon(true);
        thread.start();
    }

    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }
}
