/*
 * Immutable result of one HTTP exchange, filled by MiotCloudApi.request.
 */
package miot.service.common.miotcloud.common;

import org.json.JSONObject;

/**
 * The outcome of one exchange: code 0 with the JSON body, or the failure's code and message.
 */
public class MiotHttpResponse {
    private final int code;
    private final String message;
    private final JSONObject json;

    public MiotHttpResponse(int code, String message, JSONObject json) {
        this.code = code;
        this.message = message;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Serializes the stored JSON anew on each call; null when no JSON was stored, as in the
     * failures that request builds.
     */
    public String getBody() {
        return json == null ? null : json.toString();
    }
}
