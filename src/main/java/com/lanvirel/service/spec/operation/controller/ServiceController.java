/*
 * Registers each given property and action controller in the inherited tables under its own iid,
 * then routes incoming requests to them by id. doAction picks the action by the param's aiid,
 * while setSpecProperty and updateValue pick the property by its piid. A lookup that finds nothing
 * returns quietly, so the caller's callback is not used for an unknown id.
 */
package com.lanvirel.service.spec.operation.controller;

import com.lanvirel.common.device.Callback;
import com.lanvirel.common.people.People;
import com.lanvirel.service.spec.instance.SpecService;
import com.lanvirel.service.spec.operation.ActionParam;
import com.lanvirel.service.spec.operation.PropertyParam;

import java.util.List;

public class ServiceController extends SpecService {

    public ServiceController(
            int iid,
            String typeUrn,
            String description,
            List<PropertyController> propertyControllers,
            List<ActionController> actionControllers) {
        super(iid, typeUrn, description);
        for (PropertyController propertyController: propertyControllers) {
            getProperties().put(propertyController.getIid(), propertyController);
        }
        for (ActionController actionController : actionControllers) {
            getActions().put(actionController.getIid(), actionController);
        }
    }

    public void doAction(People handler, ActionParam param, Callback<List<Object>> callback) {
        // The cast holds because the constructor stores only ActionController entries here;
        // anything else put into the action table would fail with a ClassCastException.
        ActionController actionController = (ActionController) getActions().get(param.getAiid());
        if (actionController != null) {
            actionController.doAction(handler, param, callback);
        }
    }

    public void setSpecProperty(People handler, PropertyParam param, Callback<Object> callback) {
        PropertyController propertyController = (PropertyController) getProperties().get(param.getPiid());
        if (propertyController != null) {
            propertyController.setSpecProperty(handler, param, callback);
        }
    }

    public void updateValue(PropertyParam param, boolean notifyChange) {
        PropertyController propertyController = (PropertyController) getProperties().get(param.getPiid());
        if (propertyController != null) {
            propertyController.updateValue(param, notifyChange);
        }
    }
}
