/*
 * Wraps the cloud's JSON object as given; LightSettingsManager stores its string form.
 */
package com.drasanex.yeelib.settings;

import org.json.JSONObject;

/** The settings the account keeps for a light, as the cloud gives them. */
public class LightSettings {
    final JSONObject values;

    public LightSettings(JSONObject values) {
        this.values = values;
    }
}
