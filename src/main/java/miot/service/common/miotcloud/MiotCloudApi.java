/*
 * Sends requests to the device cloud and wraps what comes back. request builds a JSON POST to the
 * base URL plus a path, adds the account headers, runs it and turns every outcome into a
 * MiotHttpResponse. The static helpers fill in paths and parameters, and post and the spec helpers
 * go on to parse the body into a MiotJsonResponse. Nothing is cached: each spec call makes a new
 * instance.
 */
package miot.service.common.miotcloud;

import com.b.b.ah;
import com.b.b.al;
import com.lanvirel.common.people.People;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.List;

import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.common.miotcloud.common.OkHttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device cloud's API. Each call is a POST of JSON parameters, signed with the account's user
 * id and service token, and blocks until the answer.
 */
public class MiotCloudApi {
    private static final String URL = "https://api.io.mi.com/app";
    private final People people;

    private MiotCloudApi(People people) {
        this.people = people;
    }

    public static MiotCloudApi getMiotCloud(People people) {
        return new MiotCloudApi(people);
    }

    /**
     * Null when the cloud cannot be reached or does not answer with JSON.
     */
    public MiotJsonResponse post(String path, JSONObject params) {
        MiotHttpResponse response = request(people, path, params);
        // Only code 0 carries a body, so any failure returns null; on success the body is parsed
        // again from its serialized text.
        return response.getCode() == 0 ? new MiotJsonResponse(response.getBody()) : null;
    }

    /**
     * Code 0 with the body, the HTTP status with its message, or 1013 when no answer came.
     */
    public static MiotHttpResponse request(People people, String path, JSONObject params) {
        // Null params send an empty object "{}"; the path is appended to the base URL as given.
        Request.Builder builder = new Request.Builder().url(URL + path).post(RequestBody.create(
                MediaType.parse("application/json"), params == null ? "{}" : params.toString()));
        // Without an account the request goes out with no userId or serviceToken header.
        if (people != null) {
            builder.header("userId", people.getUserId()).header("serviceToken", people.getServiceToken());
        }
        try {
            al response = OkHttpManager.getInstance().execute(new ah(builder.build()));
            if (!response.d()) {
                return new MiotHttpResponse(response.c(), response.e(), null);
            }
            return new MiotHttpResponse(0, null, new JSONObject(response.h().f()));
        } catch (IOException | JSONException e) {
            return new MiotHttpResponse(1013, e.toString(), null);
        }
    }

    /**
     * Takes alternating keys and values, e.g. ("did", "1", "name", "lamp") gives
     * {"did":"1","name":"lamp"}; an odd count throws ArrayIndexOutOfBoundsException, and a null
     * value leaves its key out.
     */
    private static JSONObject params(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so the helpers that call params need not declare JSONException.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public static MiotHttpResponse getDeviceList(People people, JSONObject params) {
        return request(people, "/home/device_list", params);
    }

    public static MiotHttpResponse modifyDeviceName(People people, String did, String token, String model,
                                                    String name) {
        return request(people, "/home/rename", params("did", did, "token", token, "model", model, "name", name));
    }

    public static MiotHttpResponse subscribeProperties(People people, String did, List<String> names,
                                                       int expire, String regId) {
        // The list becomes a JSON array under "props", and regId is sent as "pushId".
        return request(people, "/device/subscribe",
                params("did", did, "props", new JSONArray(names), "expire", expire, "pushId", regId));
    }

    public static MiotHttpResponse unsubscribeProperties(People people, String did, List<String> names,
                                                         String regId) {
        return request(people, "/device/unsubscribe",
                params("did", did, "props", new JSONArray(names), "pushId", regId));
    }

    /**
     * A call sent to the device through the cloud.
     */
    public static MiotHttpResponse rpc(People people, String did, JSONObject rpcBody) {
        // The device id becomes the last path segment, and rpcBody is sent unchanged as the
        // request body.
        return request(people, "/home/rpc/" + did, rpcBody);
    }

    public static MiotJsonResponse getSpecDeviceProp(People people, JSONObject params) {
        // Because this goes through post, a transport failure gives null rather than a response
        // with a code.
        return getMiotCloud(people).post("/miotspec/prop/get", params);
    }

    public static MiotJsonResponse setSpecDeviceProp(People people, JSONObject params) {
        return getMiotCloud(people).post("/miotspec/prop/set", params);
    }

    public static MiotJsonResponse invokeSpecDeviceAction(People people, JSONObject params) {
        return getMiotCloud(people).post("/miotspec/action", params);
    }
}
