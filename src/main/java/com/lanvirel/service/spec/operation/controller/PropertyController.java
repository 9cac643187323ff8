/*
 * Binds a property's definition to its current value and carries writes to the cloud.
 * setSpecProperty checks the value against the definition, posts it, and on an accepted result
 * keeps it through updateValue without notifying. Values pushed from elsewhere go through
 * updateValue with notifyChange, which tells the one listener. Both the request and the callback
 * run on the caller's thread.
 */
package com.lanvirel.service.spec.operation.controller;

import com.lanvirel.common.device.Callback;
import com.lanvirel.common.people.People;
import com.lanvirel.service.spec.definitions.PropertyDefinition;
import com.lanvirel.service.spec.definitions.data.DataValue;
import com.lanvirel.service.spec.instance.SpecProperty;
import com.lanvirel.service.spec.operation.PropertyListener;
import com.lanvirel.service.spec.operation.PropertyParam;

import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls one property: writes it through the cloud and keeps the value last read, written or
 * pushed.
 */
public class PropertyController extends SpecProperty {
    /**
     * There is only one listener; setListener replaces any earlier one.
     */
    private PropertyListener listener;

    public PropertyController(int iid, PropertyDefinition propertyDefinition) {
        super(iid, propertyDefinition);
    }

    /**
     * Request body: {"params":[{"did","siid","piid","value"}]}. A value the definition refuses
     * fails with -1 before any request. On success the value is kept and the callback gets the
     * cloud's result item {did, siid, piid, code}.
     */
    public void setSpecProperty(People user, PropertyParam param, Callback<Object> callback) {
        // Conversion uses the property's format. For BOOL, "true" gives Vbool(true), while the
        // Integer 1 gives null and fails here.
        DataValue value = getPropertyDefinition().getFormat().createValue(param.getValue());
        if (value == null || !getPropertyDefinition().validate(value)) {
            callback.onFailure(-1, "invalid value: " + param.getValue());
            return;
        }
        MiotJsonResponse response;
        try {
            JSONObject item = new JSONObject().put("did", param.getDid()).put("siid", param.getSiid())
                    .put("piid", param.getPiid()).put("value", param.getValue());
            response = MiotCloudApi.setSpecDeviceProp(user, new JSONObject().put("params", new JSONArray().put(item)));
        } catch (JSONException e) {
            callback.onFailure(-1, e.toString());
            return;
        }
        if (response == null) {
            callback.onFailure(-1, "set value failed");
        } else if (response.getCode() != 0) {
            callback.onFailure(response.getCode(), response.getMessage());
        } else {
            // The cloud's overall code 0 is not enough: the first result item must also carry code
            // 0. A missing array or item counts as code -1.
            JSONArray results = response.getResultObject() == null ? null
                    : response.getResultObject().optJSONArray("result");
            JSONObject result = results == null ? null : results.optJSONObject(0);
            int code = result == null ? -1 : result.optInt("code", -1);
            if (code != 0) {
                callback.onFailure(code, "set value refused");
                return;
            }
            // updateValue keeps only results with code 0, so the code is set before the call.
            param.setResultCode(0);
            // With false the listener is not told; the caller already learns of the change through
            // the callback.
            updateValue(param, false);
            callback.onSuccess(result);
        }
    }

    /**
     * Keeps the value of a result with code 0 that the definition accepts; with notifyChange the
     * listener then gets it.
     */
    public void updateValue(PropertyParam param, boolean notifyChange) {
        // setValue comes before notifyChange in the condition, so the value is kept even when no
        // one is notified.
        if (param.getResultCode() == 0 && setValue(param.getValue()) && notifyChange && listener != null) {
            listener.onDataChanged(getValue());
        }
    }

    public PropertyParam getParamObj(String did, int siid, int piid, Object value) {
        return new PropertyParam(did, siid, piid, value);
    }

    public void setListener(PropertyListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }
}
