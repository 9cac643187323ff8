/*
 * Runs one spec action through the cloud. doAction packs the ActionParam into {"params": {did,
 * siid, aiid, in}} and sends it. It then reports either the action's output list or the error code
 * and message to the callback, and it also stores any non-empty output on the action definition.
 */
package com.lanvirel.service.spec.operation.controller;

import com.lanvirel.common.device.Callback;
import com.lanvirel.common.people.People;
import com.lanvirel.service.spec.definitions.ActionDefinition;
import com.lanvirel.service.spec.instance.SpecAction;
import com.lanvirel.service.spec.operation.ActionParam;

import java.util.ArrayList;
import java.util.List;

import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotJsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionController extends SpecAction {

    public ActionController(int iid, ActionDefinition actionDefinition) {
        super(iid, actionDefinition);
    }

    public void doAction(People user, ActionParam actionParam, Callback<List<Object>> callback) {
        if (actionParam == null) {
            callback.onFailure(-1, "action param is null!");
            return;
        }

        JSONObject jsonObject=new JSONObject();
        try {
            JSONObject temp = new JSONObject();
            temp.put("did",actionParam.getDid());
            temp.put("siid",actionParam.getSiid());
            temp.put("aiid",actionParam.getAiid());

            JSONArray in = new JSONArray();
            List<Object> items = actionParam.getIn();
            // A null or empty input list still sends an empty "in" array, so the key is never left
            // out.
            if(items!=null && items.size()>0){
                for(Object item:items){
                    in.put(item);
                }
            }
            temp.put("in",in);

            jsonObject.put("params",temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null response is reported as code -1.
        MiotJsonResponse response= MiotCloudApi.invokeSpecDeviceAction(user,jsonObject);
        if(response==null){
            if(callback!=null)callback.onFailure(-1,"set action failed");
            return;
        }

        // Code 0 means success. Any other code is passed to the callback together with the
        // server's message.
        if(response.getCode()==0){
            JSONObject result=response.getResultObject();
            // An action without outputs succeeds with an empty list.
            List<Object> value=new ArrayList<>();
            if(result!=null){
                JSONArray actionResult=result.optJSONArray("out");
                if(actionResult!=null && actionResult.length()>0){
                    for(int i=0;i<actionResult.length();i++){
                        value.add(actionResult.opt(i));
                    }
                    // Only a non-empty output overwrites the definition's stored output, so an
                    // empty or missing "out" leaves it unchanged.
                    getActionDefinition().setOut(value);
                }
            }
            if(callback!=null)callback.onSuccess(value);
        }else if(callback!=null){
            callback.onFailure(response.getCode(),response.getMessage());
        }

    }

    /**
     * Wraps the arguments as given, without checking them against the action definition.
     */
    public ActionParam getParamObj(String did, int siid, int aiid, List<Object> in) {
        return new ActionParam(did, siid, aiid, in);
    }
}
