// Stand-in for the device cloud (api.io.mi.com, openapp.io.mi.com), the spec server
// (miot-spec.org) and the app's own server (api.example: software update, feedback, pomodoro history): one HTTP server on 127.0.0.1. It answers from the account, devices and spec
// instances the run gives it (a JSON file named by the system property "cloud.data", else the
// resource /standin/cloud.json of the class path) and keeps what is set. run() starts it and points the app's
// HTTP client at it through the system property "cherry.server", and plain HTTP that the app's OkHttp
// calls make directly through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort).
// The cloud takes the run's account ("user"/"token"), or a token the sign-in stand-in gave that user.
// Each device keeps its plain properties ("props", read with get_prop and written with set_<name>)
// and, when its "type" names a spec instance, a spec model that reads, writes and invokes by
// siid/piid/aiid; its on, brightness and mode are the lamp's power, brightness and night light, and a toggle
// action switches the lamp.
// Each device is a simulated Wi-Fi lamp (WifiLamp) that keeps those properties and answers the calls
// /home/rpc hands on; one with a "localip" also answers on the LAN, at the address the device list gives.
// The app's statistics reports are kept, and each device's settings ("settings") are handed out.
// It is the app's own server too (api.example): the newest app ("app") and lamp firmware
// ("lamp_firmware", with its image "file" beside the data) for /api/v1/android/update and
// /api/v1/firmware/update, the image at its "fileurl", and the feedback and logs posted to
// /api/v1/feedback/ and /api/v1/log/, each kept with its ?token=.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.iot.spec.codec.generic.instance.DeviceCodec;
import com.xiaomi.iot.spec.definitions.property.data.DataFormat;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.instance.Service;
import com.xiaomi.iot.spec.operation.ActionOperation;
import com.xiaomi.iot.spec.operation.PropertyOperation;
import com.xiaomi.iot.spec.operation.controlled.DeviceOnControl;
import com.xiaomi.iot.spec.operation.summary.DeviceSummary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer implements Runnable {
    private JSONObject world;
    /** did -> its simulated lamp. */
    private final Map<String, WifiLamp> lamps = new HashMap<>();
    /** The devices reported to the statistics, in order. */
    public final List<String> reports = new ArrayList<>();
    private final Map<String, DeviceOnControl> specs = new HashMap<>();
    /** The lamp's property that each spec property of a light stands for, by the spec property's name. */
    private static final Map<String, String> LAMP_STATE = Map.of("on", "power", "brightness", "bright", "mode", "nl");
    /** did -> push id of its subscription. */
    public final Map<String, String> subscriptions = new HashMap<>();
    /** What the app posted to its own server, each with its "token". */
    public final List<JSONObject> feedback = new ArrayList<>(), logs = new ArrayList<>();
    private HttpServer server;

    @Override
    public void run() {
        try {
            world = data();
            JSONArray devices = world.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                WifiLamp lamp = new WifiLamp(devices.getJSONObject(i));
                lamps.put(devices.getJSONObject(i).getString("did"), lamp);
                if (devices.getJSONObject(i).has("localip")) {
                    lamp.listen();
                }
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.start();
            System.setProperty("cherry.server", "http://127.0.0.1:" + server.getAddress().getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cloud stand-in: " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
        for (WifiLamp lamp : lamps.values()) {
            try {
                lamp.stop();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public WifiLamp lamp(String did) {
        return lamps.get(did);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        byte[] bytes = null;
        try {
            String userId = exchange.getRequestHeaders().getFirst("userId");
            String token = exchange.getRequestHeaders().getFirst("serviceToken");
            JSONObject firmware = world.optJSONObject("lamp_firmware");
            if (firmware != null && path.equals(URI.create(firmware.getString("fileurl")).getPath())) {
                bytes = load(firmware.getString("file"));
                answer = null;
            } else if (path.startsWith("/api/v1/")) {
                answer = own(exchange, path);
            } else if (path.startsWith("/api/v2/pomodoro/")) {
                answer = pomodoro(path.substring(17));
            } else if (path.equals("/miot-spec-v2/instance")) {
                String urn = exchange.getRequestURI().getQuery().replaceFirst("^type=", "");
                JSONObject spec = world.getJSONObject("specs").optJSONObject(urn);
                status = spec == null ? 404 : 200;
                answer = spec == null ? "no such instance" : spec.toString();
            } else if (!world.optString("user").equals(userId)
                    || !world.optString("token").equals(token) && !signedIn(userId, token)) {
                answer = reply(-6, "auth err", null);
            } else {
                answer = cloud(path.replaceFirst("^/app", ""), new JSONObject(read(exchange.getRequestBody())));
            }
        } catch (JSONException | RuntimeException e) {
            answer = reply(-1, "bad request: " + e, null);
        }
        if (bytes == null) {
            bytes = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's own server: {"data": ...} for the update checks; posts are kept. */
    private String own(HttpExchange exchange, String path) throws IOException, JSONException {
        String query = exchange.getRequestURI().getQuery();
        String token = query == null ? "" : query.replaceFirst("^.*token=", "").replaceFirst("&.*$", "");
        switch (path) {
            case "/api/v1/android/update":
                return new JSONObject().put("code", 0).put("data", world.getJSONObject("app")).toString();
            case "/api/v1/firmware/update":
                JSONObject firmware = new JSONObject(world.getJSONObject("lamp_firmware").toString());
                firmware.remove("file");
                return new JSONObject().put("code", 0).put("data", firmware).toString();
            case "/api/v1/feedback/":
            case "/api/v1/log/":
                JSONObject post = new JSONObject(read(exchange.getRequestBody())).put("token", token);
                (path.equals("/api/v1/log/") ? logs : feedback).add(post);
                System.out.println("cloud stand-in: " + path + " " + post);
                return new JSONObject().put("code", 0).toString();
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    /** The run's data: the file of -Dcloud.data, else the sample. */
    public static JSONObject data() throws IOException, JSONException {
        String file = System.getProperty("cloud.data");
        return new JSONObject(file != null ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                : read(CloudServer.class.getResourceAsStream("/standin/cloud.json")));
    }

    /** A file beside the run's data file (else a resource beside the sample). */
    private static byte[] load(String name) throws IOException {
        String file = System.getProperty("cloud.data");
        if (file != null) {
            return Files.readAllBytes(Paths.get(file).resolveSibling(name));
        }
        try (InputStream in = CloudServer.class.getResourceAsStream("/standin/" + name)) {
            return bytes(in);
        }
    }

    private String cloud(String path, JSONObject params) throws JSONException {
        String user = world.optString("user");
        JSONArray devices = world.getJSONArray("devices");
        if (path.equals("/home/device_list") || path.equals("/v2/miotspec/devicelist")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = new JSONObject(devices.getJSONObject(i).toString());
                String owner = d.optString("owner");
                d.put("ownership", owner.isEmpty() ? "NOONES" : owner.equals(user) ? "MINE" : "OTHERS");
                if (d.has("localip")) {
                    d.put("localip", lamps.get(d.getString("did")).address());
                }
                list.put(d);
            }
            return reply(0, "ok", new JSONObject().put("list", list));
        }
        if (path.startsWith("/miotspec/")) {
            return spec(path, params);
        }
        JSONObject device = device(path.startsWith("/home/rpc/") ? path.substring(10) : params.optString("did"));
        if (device == null) {
            return reply(-2, "device not found", null);
        }
        String owner = device.optString("owner");
        switch (path.startsWith("/home/rpc/") ? "/home/rpc" : path) {
            case "/home/rename":
                device.put("name", params.getString("name"));
                return reply(0, "ok", new JSONObject());
            case "/home/rpc":
                return lamps.get(device.getString("did")).call(params);
            case "/statistics/device":
                reports.add(device.getString("did"));
                return reply(0, "ok", new JSONObject());
            case "/user/get_device_setting":
                return reply(0, "ok", device.has("settings") ? device.getJSONObject("settings") : new JSONObject());
            case "/device/subscribe":
                subscriptions.put(device.getString("did"), params.getString("pushId"));
                return reply(0, "ok", new JSONObject());
            case "/device/unsubscribe":
                subscriptions.remove(device.getString("did"));
                return reply(0, "ok", new JSONObject());
            case "/device/takeownership":
                if (!owner.isEmpty() && !owner.equals(user)) {
                    return reply(-7, "device owned by another account", null);
                }
                device.put("owner", user);
                return reply(0, "ok", new JSONObject());
            case "/device/disclaimownership":
                if (!owner.equals(user)) {
                    return reply(-7, "device not owned by this account", null);
                }
                device.put("owner", "");
                return reply(0, "ok", new JSONObject());
            case "/home/checkversion":
                JSONObject firmware = new JSONObject(device.getJSONObject("firmware").toString());
                firmware.put("isLatest", firmware.getString("curr").equals(firmware.getString("latest")));
                return reply(0, "ok", firmware);
            default:
                return reply(-3, "unknown path " + path, null);
        }
    }

    /** The app server's pomodoro history of a user: each of the user's lamps with the work/rest minutes it holds. */
    private String pomodoro(String user) throws JSONException {
        JSONArray content = new JSONArray();
        JSONArray devices = world.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            WifiLamp lamp = lamps.get(device.getString("did"));
            if (user.equals(device.optString("owner")) && lamp.get("pdo_work") != null) {
                content.put(new JSONObject().put("device", device.getString("did")).put("setting", new JSONObject()
                        .put("workMinute", lamp.get("pdo_work")).putOpt("pauseMinute", lamp.get("pdo_rest")).toString()));
            }
        }
        return new JSONObject().put("content", content).toString();
    }

    private String spec(String path, JSONObject body) throws JSONException {
        if (path.equals("/miotspec/action")) {
            JSONObject p = body.getJSONObject("params");
            DeviceOnControl device = specDevice(p.getString("did"));
            ActionOperation op = new ActionOperation(p.getString("did") + "." + p.getInt("siid") + "." + p.getInt("aiid"));
            JSONArray in = p.optJSONArray("in");
            for (int i = 0; in != null && i < in.length(); i++) {
                op.in().add(in.get(i));
            }
            if (device != null) {
                Service service = device.services().get(p.getInt("siid"));
                Action action = service == null ? null : service.actions().get(p.getInt("aiid"));
                if (action != null && action.type().getName().equals("toggle")) {
                    for (Property property : service.properties().values()) {
                        if (property.definition().type().getName().equals("on")) {
                            property.setValue(onOffValue(property, !isOn(property.currentValue().getObjectValue())));
                        }
                    }
                }
                device.tryInvoke(op);
                if (op.status() == 0) {
                    sync(p.getString("did"), device, true);
                }
            }
            int code = device == null ? -2 : op.status();
            return reply(code, code == 0 ? "ok" : "action failed", new JSONObject().put("out", new JSONArray(op.out())));
        }
        JSONArray params = body.getJSONArray("params");
        JSONArray result = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            DeviceOnControl device = specDevice(p.getString("did"));
            PropertyOperation op = new PropertyOperation(p.getString("did") + "." + p.getInt("siid") + "." + p.getInt("piid"));
            JSONObject item = new JSONObject().put("did", p.get("did")).put("siid", p.get("siid")).put("piid", p.get("piid"));
            if (device == null) {
                op.status(-2);
            } else if (path.equals("/miotspec/prop/set")) {
                device.tryWrite(Collections.singletonList(op.value(p.get("value"))), true);
                sync(p.getString("did"), device, true);
            } else {
                device.tryRead(Collections.singletonList(op));
                item.put("value", op.value());
            }
            result.put(item.put("code", op.status()));
        }
        return reply(0, "ok", new JSONObject().put("result", result));
    }

    /** The spec model of a device, made from its type's instance on first use, with its lamp's state. */
    private DeviceOnControl specDevice(String did) throws JSONException {
        JSONObject device = device(did);
        if (device == null || !specs.containsKey(did) && world.getJSONObject("specs").optJSONObject(device.optString("type")) == null) {
            return null;
        }
        if (!specs.containsKey(did)) {
            DeviceOnControl spec = DeviceCodec.decodeOnControl(world.getJSONObject("specs").getJSONObject(device.getString("type")));
            specs.put(did, spec.summary(new DeviceSummary(did, device.getString("type"))));
        }
        sync(did, specs.get(did), false);
        return specs.get(did);
    }

    /**
     * The spec model of a lamp takes the lamp's state (toLamp false), or hands the lamp each value of its own that
     * differs, as /home/rpc calls: the spec's on, brightness and mode are the lamp's power, brightness and night light.
     */
    private void sync(String did, DeviceOnControl device, boolean toLamp) throws JSONException {
        for (Service service : device.services().values()) {
            for (Property property : service.properties().values()) {
                String name = LAMP_STATE.get(property.definition().type().getName());
                Object state = name == null ? null : lamps.get(did).get(name);
                if (state == null) {
                    continue;
                }
                // "on"/"off" of the lamp is true/false, or 1/0, in the spec.
                boolean onOff = state instanceof String;
                Object value = property.currentValue().getObjectValue();
                if (onOff) {
                    value = isOn(value) ? "on" : "off";
                }
                if (!toLamp) {
                    property.setValue(!onOff ? state : onOffValue(property, state.equals("on")));
                } else if (!state.equals(value)) {
                    lamps.get(did).call(new JSONObject().put("method", "set_" + name).put("params", new JSONArray().put(value)));
                }
            }
        }
    }

    /** A spec's on is true/false, or 1/0. */
    private static boolean isOn(Object value) {
        return Boolean.TRUE.equals(value) || Integer.valueOf(1).equals(value);
    }

    /** The spec's value for on or off, in the property's own format. */
    private static Object onOffValue(Property property, boolean on) {
        return property.definition().format() == DataFormat.BOOL ? (Object) on : on ? 1 : 0;
    }

    private JSONObject device(String did) throws JSONException {
        JSONArray devices = world.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("did").equals(did)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the sign-in stand-in gave this token to this user. */
    private static boolean signedIn(String userId, String token) throws JSONException {
        String profile = token == null ? null : XiaomiOAuthorize.getProfile(token);
        return profile != null && new JSONObject(profile).getJSONObject("data").getString("miliaoNick").equals(userId);
    }

    private static String reply(int code, String message, JSONObject result) {
        try {
            return new JSONObject().put("code", code).put("message", message).putOpt("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
