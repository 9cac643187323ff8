/*
 * Builds and caches one controller tree per device id. The stored spec instance string is decoded,
 * and each decoded service, property and action becomes a ServiceController, PropertyController or
 * ActionController keyed by its iid. Callers get a controller through getDeviceController, then
 * create requests with newPropertyParam or newActionParam so that the device id is filled in.
 * Property reads go to the cloud here and their results are written back into the property
 * controllers, as are subscription pushes. Set requests and action calls are handed to the
 * matching service controller.
 */
package com.lanvirel.service.spec.operation.controller;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvirel.common.device.Callback;
import com.lanvirel.common.people.People;
import com.lanvirel.service.spec.MiotSpecManagerImpl;
import com.lanvirel.service.spec.definitions.ActionDefinition;
import com.lanvirel.service.spec.definitions.data.ConstraintValue;
import com.lanvirel.service.spec.definitions.data.DataFormat;
import com.lanvirel.service.spec.instance.SpecAction;
import com.lanvirel.service.spec.instance.SpecDevice;
import com.lanvirel.service.spec.instance.SpecProperty;
import com.lanvirel.service.spec.instance.SpecService;
import com.lanvirel.service.spec.operation.ActionParam;
import com.lanvirel.service.spec.operation.PropertyListener;
import com.lanvirel.service.spec.operation.PropertyParam;
import com.xiaomi.iot.spec.codec.generic.instance.DeviceCodec;
import com.xiaomi.iot.spec.definitions.PropertyDefinition;
import com.xiaomi.iot.spec.definitions.property.ValueList;
import com.xiaomi.iot.spec.definitions.property.ValueRange;
import com.xiaomi.iot.spec.instance.Action;
import com.xiaomi.iot.spec.instance.Device;
import com.xiaomi.iot.spec.instance.Property;
import com.xiaomi.iot.spec.instance.Service;
import com.xiaomi.iot.spec.operation.controlled.DeviceOnControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceController extends SpecDevice {
    /**
     * The device id copied into every param built by newPropertyParam and newActionParam.
     */
    private String did;

    /**
     * Static, so it is shared by all instances, and keyed by device id. Only controllers that were
     * built successfully are stored, and nothing in this class removes entries.
     */
    private static Map<String, DeviceController> mControllerCache = new HashMap<>();

    public DeviceController(String did, String type, String description, List<ServiceController> serviceControllers) {
        super(type, description);
        this.did = did;
        // Services are keyed by their iid, so when two share an iid only the later one remains.
        for( ServiceController serviceController : serviceControllers) {
            getServices().put(serviceController.getIid(), serviceController);
        }
    }

    /**
     * Returns null when the decoded device or its service map is missing. Services that fail
     * conversion are left out instead of failing the whole device.
     */
    private static DeviceController createSpeDeviceController(String did, Device device) {
        if (device == null)
            return null;

        Map<Integer, Service> services = device.services();
        if (services == null)
            return null;

        List<ServiceController> serviceControllers = new ArrayList<>();
        for (Service service : services.values()) {
            ServiceController serviceController = createSpecServiceController(service);
            if (serviceController != null)
                serviceControllers.add(serviceController);
        }

        return new DeviceController(did, device.type().toString(), device.description(), serviceControllers);
    }

    private static ActionController createSpecActionController(Action action) {
        if (action == null)
            return null;

        ActionDefinition actionDefinition = new ActionDefinition(action.type().toString(), action.description());
        return new ActionController(action.iid(), actionDefinition);
    }

    private static PropertyController createSpecPropertyController(Property property) {
        if (property == null)
            return null;

        PropertyDefinition propertyDefinition = property.definition();
        // The local DataFormat is looked up from the string form of the spec format. The
        // constraint is then rebuilt in local types: a ValueRange becomes a local range built from
        // its list form, a ValueList becomes local ValueDefinitions with their values and
        // descriptions, and any other constraint kind ends up null.
        DataFormat dataFormat = DataFormat.from(propertyDefinition.format().toString());
        ConstraintValue specConstraintValue = null;
        if (propertyDefinition.constraintValue() != null) {
            if (propertyDefinition.constraintValue() instanceof ValueRange) {
                specConstraintValue = new com.lanvirel.service.spec.definitions.data.ValueRange(dataFormat,
                        ((ValueRange)propertyDefinition.constraintValue()).toList());
            } else if (propertyDefinition.constraintValue() instanceof ValueList) {
                List<com.lanvirel.service.spec.definitions.data.ValueDefinition> newValueList = new ArrayList<>();
                ValueList valueList = (ValueList)propertyDefinition.constraintValue();
                for (com.xiaomi.iot.spec.definitions.property.ValueDefinition valueDefinition: valueList.values()) {
                    newValueList.add(new com.lanvirel.service.spec.definitions.data.ValueDefinition(dataFormat,
                            valueDefinition.value().getObjectValue(),valueDefinition.description()));
                }
                specConstraintValue = new com.lanvirel.service.spec.definitions.data.ValueList(newValueList);
            }
        }
        com.lanvirel.service.spec.definitions.PropertyDefinition newPropertyDefine  =new com.lanvirel.service.spec.definitions.PropertyDefinition(propertyDefinition.type().toString(),
                propertyDefinition.description(),
                dataFormat,
                specConstraintValue);

        return new PropertyController(property.iid(), newPropertyDefine);
    }

    private static ServiceController createSpecServiceController(Service service) {
        if (service == null)
            return null;

        Map<Integer, Property> properties = service.properties();
        // A service whose property map is null is dropped entirely, together with its actions.
        if (properties == null)
            return null;

        List<PropertyController> propertyControllers = new ArrayList<>();
        for (Property property : properties.values()) {
            PropertyController propertyController = createSpecPropertyController(property);
            if (propertyController != null)
                propertyControllers.add(propertyController);
        }

        Map<Integer,Action> actions=service.actions();
        List<ActionController> actionControllers  = new ArrayList<>();
        // Actions that fail conversion are skipped, just like properties.
        for (Action action : actions.values()) {
            ActionController actionController = createSpecActionController(action);
            if (actionController != null)
                actionControllers.add(actionController);
        }

        return new ServiceController(service.iid(), service.type().toString(), service.description(), propertyControllers,actionControllers);
    }

    public static DeviceController getDeviceController(String did) throws JSONException {
        // On a cache hit, every call for this did returns the same instance.
        if (mControllerCache.get(did) != null) {
            return mControllerCache.get(did);
        }

        String jsonStr= MiotSpecManagerImpl.getInstance().getSpecInstanceStr(did);
        // A missing stored spec instance for the did is the only case in which this method returns
        // null.
        if (TextUtils.isEmpty(jsonStr))
            return null;

        DeviceOnControl deviceOnControl = null;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            deviceOnControl = DeviceCodec.decodeOnControl(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeviceController deviceController = createSpeDeviceController(did, deviceOnControl);
        if (deviceController != null) {
            mControllerCache.put(did, deviceController);
        } else {
            // The placeholder has no services and is not cached, so a later call loads and decodes
            // the instance again. Every lookup on the placeholder returns null.
            deviceController = new DeviceController(did, "", "", new ArrayList<>());
        }

        return deviceController;
    }

    private void updateValue(List<PropertyParam> propertyParams) {
        if (propertyParams == null)
            return;

        for (PropertyParam propertyParam : propertyParams) {
            // Params whose siid names no service are skipped silently.
            ServiceController sController = (ServiceController) getServices().get(propertyParam.getSiid());
            if (sController != null) {
                // Read results pass false here, while subscription pushes in onSubscribeData pass
                // true.
                sController.updateValue(propertyParam, false);
            }
        }
    }

    public void doAction(People user, ActionParam actionParam, Callback<List<Object>> callback) {
        // A null param, or a siid that names no service, returns without calling the callback.
        if (actionParam == null) {
            return;
        }

        ServiceController sController = (ServiceController) getServices().get(actionParam.getSiid());
        if (sController != null) {
            sController.doAction(user, actionParam, callback);
        }
    }

    public ActionController getActionController(int siid, int aiid) {
        SpecService serviceController = getServiceController(siid);
        if (serviceController == null) {
            return null;
        }

        // Returns null when the service exists but has no action with this aiid.
        return (ActionController) serviceController.getActions().get(aiid);
    }

    /**
     * Finds an action by one segment of its type string. The type is split on ':' and must have at
     * least five parts, and part index 3 is compared with iidStr. For the type "a:b:c:d:e", iidStr
     * "d" matches and (service iid, action iid) is returned. The first match in map iteration
     * order wins, and no match gives null.
     */
    public Pair<Integer, Integer> getActionIid(String iidStr) {
        Collection<SpecService> serviceControllers = getServices().values();
        for (SpecService serviceController : serviceControllers) {
            Collection<SpecAction> actionControllers = serviceController.getActions().values();
            for (SpecAction actionController : actionControllers) {
                String type = actionController.getActionDefinition().getType();
                if (TextUtils.isEmpty(type))
                    continue;

                String[] strs = type.split(":");
                if (strs.length > 4) {
                    if (strs[3].equals(iidStr)) {
                        return new Pair<Integer, Integer>(serviceController.getIid(), actionController.getIid());
                    }
                }
            }
        }

        return null;
    }

    public PropertyController getPropertyController(int siid, int piid) {
        SpecService serviceController = getServiceController(siid);
        if (serviceController == null) {
            return null;
        }

        return (PropertyController) serviceController.getProperties().get(piid);
    }

    /**
     * Works like getActionIid but over properties, and returns (service iid, property iid).
     */
    public Pair<Integer, Integer> getPropertyIid(String iidStr) {
        Collection<SpecService> serviceControllers = getServices().values();
        for (SpecService serviceController : serviceControllers) {
            Collection<SpecProperty> propertyControllers = serviceController.getProperties().values();
            for (SpecProperty propertyController : propertyControllers) {
                String type = propertyController.getPropertyDefinition().getType();
                if (TextUtils.isEmpty(type))
                    continue;

                String[] strs = type.split(":");
                if (strs.length > 4) {
                    if (strs[3].equals(iidStr)) {
                        return new Pair<Integer, Integer>(serviceController.getIid(), propertyController.getIid());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the property is unknown or holds no value yet.
     */
    public Object getPropertyValue(int siid, int piid) {
        PropertyController propertyController = getPropertyController(siid, piid);
        if (propertyController != null) {
            return propertyController.getValue();
        }

        return null;
    }

    public ServiceController getServiceController(int siid) {
        return (ServiceController) getServices().get(siid);
    }

    /**
     * Reads several properties in one cloud request whose params array holds one {did, siid, piid}
     * entry per param. On code 0, each returned item becomes a PropertyParam with its value and
     * its own code, which is -1 when absent. The list goes to the service controllers and then to
     * the callback.
     */
    public void getSpecProperties(People user, List<PropertyParam> propertyParams, Callback<List<PropertyParam>> callback) {
        // An empty or null list is rejected before any request is sent.
        if(propertyParams==null || propertyParams.size()==0){
            callback.onFailure(-1,"param is null");
            return;
        }

        JSONObject jsonObject=new JSONObject();
        JSONArray temp=new JSONArray();
        try{
            for(PropertyParam param:propertyParams){
                JSONObject item = new JSONObject();
                item.put("did", param.getDid());
                item.put("siid", param.getSiid());
                item.put("piid", param.getPiid());
                temp.put(item);
            }
            jsonObject.put("params",temp);
        }catch(Exception e){
            e.printStackTrace();
        }

        MiotJsonResponse http = MiotCloudApi.getSpecDeviceProp(user,jsonObject);
        if(http==null){
            if(callback!=null)callback.onFailure(-1,"set value failed");
            return;
        }

        if(http.getCode()==0){
            JSONObject resultObj = http.getResultObject();
            // A success without a result object is still reported as success, with an empty list.
            if(resultObj!=null){
                List<PropertyParam> result = new ArrayList<>();
                try{
                    JSONArray array=resultObj.optJSONArray("result");
                    for(int i=0;i<array.length();i++){
                        JSONObject item = array.optJSONObject(i);
                        PropertyParam pr = new PropertyParam();
                        pr.setDid(item.optString("did"));
                        pr.setSiid(item.optInt("siid"));
                        pr.setPiid(item.optInt("piid"));
                        pr.setValue(item.opt("value"));
                        pr.setResultCode(item.optInt("code",-1));
                        result.add(pr);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The results reach the service controllers before the callback runs.
                updateValue(result);
                if(callback!=null)callback.onSuccess(result);
            }else if(callback!=null){
                callback.onSuccess(new ArrayList<PropertyParam>());
            }
        }else if(callback!=null){
            callback.onFailure(http.getCode(),http.getMessage());
        }
    }

    /**
     * Returns null when either the siid or the aiid is unknown, so only ids present in the spec
     * produce a param.
     */
    public ActionParam newActionParam(int siid, int aiid, List<Object> in) {
        ServiceController serviceController = (ServiceController) getServices().get(siid);
        if (serviceController == null) {
            return null;
        }

        ActionController actionController = (ActionController) serviceController.getActions().get(aiid);
        if (actionController == null) {
            return null;
        }

        return actionController.getParamObj(did, siid, aiid, in);
    }

    public PropertyParam newPropertyParam(int siid, int piid) {
        return newPropertyParam(siid, piid, null);
    }

    /**
     * Returns null for an unknown siid or piid. Otherwise the property controller builds the param
     * with this device's did.
     */
    public PropertyParam newPropertyParam(int siid, int piid, Object value) {
        ServiceController serviceController = (ServiceController) getServices().get(siid);
        if (serviceController == null) {
            return null;
        }

        PropertyController propertyController = (PropertyController) serviceController.getProperties().get(piid);
        if (propertyController == null) {
            return null;
        }

        return propertyController.getParamObj(did, siid, piid, value);
    }

    /**
     * Applies pushed property values given as a JSON array of {key, value} objects. Keys with
     * fewer than three dot-separated parts, unknown properties and empty value arrays are skipped.
     */
    public void onSubscribeData(String value) {
        if (TextUtils.isEmpty(value))
            return;

        try {
            JSONArray jsonArray = new JSONArray(value);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String key = jsonObject.optString("key");
                // key is "<prefix>.<siid>.<piid>"
                String[] strs = key.split("\\.");
                if (strs.length < 3) {
                    continue;
                }

                // Segments after the third are ignored. For example, the key "p.2.1.x" targets
                // siid 2 and piid 1.
                PropertyController propertyController = getPropertyController(Integer.valueOf(strs[1]), Integer.valueOf(strs[2]));
                if (propertyController == null) {
                    continue;
                }

                JSONArray valueArray = jsonObject.optJSONArray("value");
                if (valueArray == null || valueArray.length() == 0) {
                    continue;
                }

                // Only the first element of the value array is applied. For [true, false], the
                // pushed value is true.
                Object obj = valueArray.opt(0);
                PropertyParam propertyParam = newPropertyParam(Integer.valueOf(strs[1]), Integer.valueOf(strs[2]), obj);
                // Set to 0 because a push carries no result code of its own.
                propertyParam.setResultCode(0);
                propertyController.updateValue(propertyParam, true);
            }
        } catch (JSONException e) {
            // A payload that is not a JSON array ends up here, and no values are applied.
            e.printStackTrace();
        }
    }

    /**
     * Clears the listener of every property in every service. Each property is cast to
     * PropertyController.
     */
    public void removeAllListener() {
        Map<Integer, SpecService> specServices = getServices();
        if (specServices == null)
            return;

        for (SpecService specService : specServices.values()) {
            Map<Integer, SpecProperty> specProperties = specService.getProperties();
            if (specProperties == null) {
                continue;
            }

            for (SpecProperty specProperty : specProperties.values()) {
                ((PropertyController) specProperty).removeListener();
            }
        }
    }

    /**
     * Does nothing when the siid or piid is unknown.
     */
    public void removePropertyListener(int siid, int piid) {
        PropertyController propertyController = getPropertyController(siid, piid);
        if (propertyController != null) {
            propertyController.removeListener();
        }
    }

    /**
     * Does nothing when the siid or piid is unknown, so no listener is registered for ids missing
     * from the spec.
     */
    public void setPropertyListener(int siid, int piid, PropertyListener listener) {
        PropertyController propertyController = getPropertyController(siid, piid);
        if (propertyController != null) {
            propertyController.setListener(listener);
        }
    }

    /**
     * A null param, or a siid that names no service, returns without calling the callback.
     * Otherwise the service controller performs the set.
     */
    public void setSpecProperty(People user, PropertyParam propertyParam, Callback<Object> callback) {
        if (propertyParam == null) {
            return;
        }

        ServiceController sController = (ServiceController) getServices().get(propertyParam.getSiid());
        if (sController != null) {
            sController.setSpecProperty(user, propertyParam, callback);
        }
    }
}
