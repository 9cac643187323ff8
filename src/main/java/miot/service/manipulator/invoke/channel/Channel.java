/*
 * Base for the routes a device call can take; invoke takes the account, the call's target and the
 * JSON body to send.
 */
package miot.service.manipulator.invoke.channel;

import com.lanvirel.common.people.People;

import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.typedef.device.invocation.InvokeInfo;

import org.json.JSONObject;

/**
 * A route for a call to a device.
 */
public abstract class Channel {
    public abstract MiotHttpResponse invoke(People people, InvokeInfo invokeInfo, JSONObject rpcBody);
}
