/*
 * Turns action invocations into JSON requests and writes cloud responses back into an action's
 * result properties; encoding is left to subclasses. decodeResponse takes the response's result as
 * an array, an object or both. An array fills the result properties by position, each converted by
 * its declared data type. An object is stored as JSON text in the first result property, and only
 * if that property is string-typed.
 */
package miot.service.manipulator.invoke.codec.invoke;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.common.utils.Logger;
import miot.typedef.device.invocation.ActionInfo;
import miot.typedef.property.DataType;
import miot.typedef.property.Property;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InvokeCodec {
    private static final String TAG = InvokeCodec.class.getSimpleName();

    /**
     * Starts at 1 and is atomic, so increments from several threads never hand out the same number
     * twice.
     */
    protected AtomicInteger sequence = new AtomicInteger(1);

    public abstract JSONObject encode(ActionInfo para);

    public boolean decodeResponse(ActionInfo result, MiotJsonResponse response) {
        JSONObject jObj = response.getResultObject();
        JSONArray jArray = response.getResultArray();
        // A response carrying neither an array nor an object result counts as a failed decode.
        if (jObj == null && jArray == null) {
            return false;
        }

        boolean ret = false;
        if (jArray != null) {
            ret = setResultsFromArray(result, jArray);
        }
        // When both forms are present, the array is applied first and the object's outcome then
        // decides the return value.
        if (jObj != null) {
            ret = setResultFromObject(result, jObj);
        }
        return ret;
    }

    protected boolean setResultsFromArray(ActionInfo action, JSONArray jArray) {
        List<Property> properties = action.getResults();

        // Counts must match exactly: two result properties against a three-element array returns
        // false with no property touched.
        if (jArray.length() != properties.size()) {
            Logger.e(TAG, "jArray.length() != properties.size()");
            return false;
        }

        for (int i = 0; i < properties.size(); ++i) {
            Property property = properties.get(i);
            Object val = null;
            try {
                // FLOAT is also read with getDouble, so it is stored as a Double; a data type not
                // listed here leaves val null and that null is set.
                switch (property.getDefinition().getDataType()) {
                    case INTEGER:
                        val = jArray.getInt(i);
                        break;
                    case LONG:
                        val = jArray.getLong(i);
                        break;
                    case FLOAT:
                        val = jArray.getDouble(i);
                        break;
                    case DOUBLE:
                        val = jArray.getDouble(i);
                        break;
                    case STRING:
                        val = jArray.getString(i);
                        break;
                    case BOOLEAN:
                        val = jArray.getBoolean(i);
                        break;
                }
                property.setValue(val);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed conversion only marks this property invalid; the loop goes on and the
                // method still returns true.
                property.setValueValid(false);
            }
        }
        return true;
    }

    protected boolean setResultFromObject(ActionInfo action, JSONObject jsonObject) {
        boolean ret = true;

        // only a string result can hold a JSON object
        Property property = action.getResults().get(0);
        if (property.getDefinition().getDataType() != DataType.STRING) {
            ret = false;
        } else {
            // The whole object is kept as its serialized text, e.g. {"a":1} is stored as the
            // string "{\"a\":1}".
            property.setValue(jsonObject.toString());
        }

        return ret;
    }
}
