package miot.service.manipulator.invoke.codec.get;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.common.utils.Logger;
import miot.typedef.device.invocation.PropertyInfo;
import miot.typedef.property.Property;
import miot.typedef.property.PropertyDefinition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for property-read codecs: subclasses build the request, and shared code writes the reply's
 * values into the PropertyInfo's properties. applyResponse takes the result object and the result
 * array. It matches the array to properties by position and the object by each property's internal
 * name. Each value is read as the property's declared data type. A value that cannot be read marks
 * only that property invalid, and the rest continue.
 */
public abstract class GetCodec {
	private static final String TAG = GetCodec.class.getSimpleName();

	/**
	 * Per-codec counter starting at 1 for subclasses; being atomic, increments from several
	 * threads each get a distinct value.
	 */
	protected AtomicInteger sequence = new AtomicInteger(1);

	public abstract JSONObject buildGetRequest(PropertyInfo propertyInfo);

	public boolean applyResponse(PropertyInfo propertyInfo, MiotJsonResponse mResponse) {
		boolean bResult = false;
		JSONObject jData = mResponse.getResultObject();
		JSONArray jArray = mResponse.getResultArray();

		if (jData != null || jArray != null) {
			// When both forms are present, the object is applied first and the array then
			// overwrites by position; the array's result alone decides the return value.
			boolean bObjectResult = jData != null ? applyObjectResponse(propertyInfo, jData) : false;

			// when an array is present, its result decides
			if (jArray != null ? applyArrayResponse(propertyInfo, jArray) : bObjectResult) {
				bResult = true;
			}
		}
		return bResult;
	}

	public boolean applyArrayResponse(PropertyInfo propertyInfo, JSONArray jArray) {
		boolean bResult = false;
		List<Property> propertyList = propertyInfo.getProperties();
		// An array shorter than the property list applies nothing and returns false, e.g. two
		// values for three properties; extra array items beyond the list are ignored.
		if (jArray.length() < propertyList.size()) {
			Logger.e(TAG, "jArray.length() < properties.size()");
		} else {
			for (int i = 0; i < propertyList.size(); i++) {
				Property property = propertyList.get(i);
				Object object = null;
				try {
					// FLOAT is read as a double. Types not listed leave object null, so setValue
					// receives null.
					switch (property.getDefinition().getDataType()) {
					case INTEGER:
						object = jArray.getInt(i);
						break;
					case LONG:
						object = jArray.getLong(i);
						break;
					case FLOAT:
						object = jArray.getDouble(i);
						break;
					case DOUBLE:
						object = jArray.getDouble(i);
						break;
					case STRING:
						object = jArray.getString(i);
						break;
					case BOOLEAN:
						object = jArray.getBoolean(i);
						break;
					default:
						break;
					}
					property.setValue(object);
				} catch (JSONException e) {
					e.printStackTrace();
					property.setValueValid(false);
				}
			}
			// Returns true even when some entries failed and were marked invalid.
			bResult = true;
		}

		return bResult;
	}

	public boolean applyObjectResponse(PropertyInfo propertyInfo, JSONObject jData) {
		List<Property> propertyList = propertyInfo.getProperties();
		for (Property property : propertyList) {
			PropertyDefinition definition = property.getDefinition();
			Object object = null;
			String propertyInternalName = definition.getInternalName();

			try {
				switch (definition.getDataType()) {
				case INTEGER:
					// A missing key or a value of the wrong type throws JSONException, which marks
					// this property invalid.
					object = jData.getInt(propertyInternalName);
					break;
				case LONG:
					object = jData.getLong(propertyInternalName);
					break;
				case FLOAT:
					object = jData.getDouble(propertyInternalName);
					break;
				case DOUBLE:
					object = jData.getDouble(propertyInternalName);
					break;
				case STRING:
					object = jData.getString(propertyInternalName);
					break;
				case BOOLEAN:
					object = jData.getBoolean(propertyInternalName);
					break;
				default:
					break;
				}
				property.setValue(object);
			} catch (JSONException e) {
				e.printStackTrace();
				property.setValueValid(false);
			}
		}
		// Always true, so an object-only reply counts as applied even if every property failed.
		return true;
	}
}
