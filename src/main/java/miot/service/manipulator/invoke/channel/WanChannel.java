/*
 * Routes a device call through the cloud's RPC path using the target's device id; the cloud's
 * response comes back unchanged, with failures as codes rather than exceptions.
 */
package miot.service.manipulator.invoke.channel;

import com.lanvirel.common.people.People;

import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.typedef.device.invocation.InvokeInfo;

import org.json.JSONObject;

/**
 * Sends the call to the device through the cloud.
 */
public class WanChannel extends Channel {
    @Override
    public MiotHttpResponse invoke(People people, InvokeInfo invokeInfo, JSONObject rpcBody) {
        return MiotCloudApi.rpc(people, invokeInfo.getDeviceId(), rpcBody);
    }
}
