/*
 * Registers and cancels cloud push subscriptions for all properties of a device service, keeping
 * NotificationManager's local record in step. Both methods run the same chain of checks: an
 * account is present, the local record is in the right state, and a push registration ID exists.
 * After those checks they send the service's property internal names to MiotCloudApi, then check
 * the HTTP code, the body and the JSON code. The local record changes only after every step
 * succeeds. Both methods are static synchronized, so a subscribe and an unsubscribe cannot
 * interleave between checking and updating the record.
 */
package miot.service.manipulator.subscribe;

import java.util.ArrayList;
import java.util.List;

import miot.service.common.miotcloud.MiotCloudApi;
import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.service.common.miotcloud.common.MiotJsonResponse;
import miot.service.common.mipush.MiotpnManager;
import miot.service.manipulator.ExecuteResult;
import com.lanvirel.common.people.People;
import miot.typedef.property.Property;

public class PropertySubscriber {
    private static final String TAG = PropertySubscriber.class.getSimpleName();

    public static synchronized ExecuteResult subscribe(People people, NotificationInfo info) {
        int errorCode = 0;
        String errorDescription = "";

        NotificationManager am = NotificationManager.getInstance();

        // The block runs once; each break skips to building the result with the code and message
        // set so far.
        do {
            // check people
            if (people == null) {
                // Local precondition failures all share 2007, so only the description tells them
                // apart.
                errorCode = 2007;
                errorDescription = "XiaomiAccount not login";
                break;
            }

            // check am
            if (am.isSubscribed(info)) {
                // A duplicate subscription is rejected locally before any network call is made.
                errorCode = 2007;
                errorDescription = "already subscribed notifications on this device: " + info.getDeviceId() + " " + info.getDeviceName();
                break;
            }

            // check regID
            String regId = MiotpnManager.getInstance().getRegId();
            // The registration ID is sent with the request, so without one no request is
            // attempted.
            if (regId == null) {
                errorCode = 2007;
                errorDescription = "XiaomiPush not started";
                break;
            }

            // HTTP request
            // build property name list
            List<String> propertyNames = new ArrayList<String>();
            // The request names every property of the service by its internal name, in the
            // service's order.
            for (Property p : info.getService().getProperties()) {
                propertyNames.add(p.getDefinition().getInternalName());
            }
            MiotHttpResponse httpResponse = MiotCloudApi.subscribeProperties(people, info.getDeviceId(), propertyNames, 60 * 60, regId);
            // A nonzero transport code is returned unchanged as the error code.
            if (httpResponse.getCode() != 0) {
                errorCode = httpResponse.getCode();
                errorDescription = httpResponse.getMessage();
                break;
            }

            String json = httpResponse.getBody();
            if (json == null) {
                // HTTP success with no body is reported as 1009.
                errorCode = 1009;
                errorDescription = "JSON response is null";
                break;
            }

            MiotJsonResponse jsonResponse = new MiotJsonResponse(json);
            // The transport succeeded but the server's JSON carries its own nonzero code, which is
            // passed through with its message.
            if (jsonResponse.getCode() != 0) {
                errorCode = jsonResponse.getCode();
                errorDescription = jsonResponse.getMessage();
                break;
            }

            // Recorded only after the server accepted, so any failure above leaves local state
            // unchanged and the call can be retried.
            am.addSubscription(info);

            // errorCode is still 0 here, which is how callers see success.
            errorDescription = "OK";

        } while (false);

        // Every path, success or any break, ends here with exactly one result.
        ExecuteResult result = new ExecuteResult(errorCode, errorDescription);
        return result;
    }

    /**
     * Mirrors subscribe, but requires an existing local subscription and sends no duration.
     */
    public static synchronized ExecuteResult unsubscribe(People people, NotificationInfo info) {
        int errorCode = 0;
        String errorDescription = "";

        NotificationManager am = NotificationManager.getInstance();
        do {
            if (people == null) {
                errorCode = 2007;
                errorDescription = "XiaomiAccount not login";
                break;
            }

            // check if am has subscribed this device
            if (!am.isSubscribed(info)) {
                errorCode = 2007;
                errorDescription = "not subscribed this device";
                break;
            }

            // get regId
            String regId = MiotpnManager.getInstance().getRegId();
            if (regId == null) {
                errorCode = 2007;
                errorDescription = "XiaomiPush not started";
                break;
            }

            // HTTP request
            List<String> propertyNames = new ArrayList<String>();
            // The name list is rebuilt from the service's current properties rather than taken
            // from the stored subscription.
            for (Property p : info.getService().getProperties()) {
                propertyNames.add(p.getDefinition().getInternalName());
            }
            MiotHttpResponse httpResponse = MiotCloudApi.unsubscribeProperties(people, info.getDeviceId(), propertyNames, regId);
            if (httpResponse.getCode() != 0) {
                errorCode = httpResponse.getCode();
                errorDescription = httpResponse.getMessage();
                break;
            }

            String json = httpResponse.getBody();
            if (json == null) {
                errorCode = 1009;
                errorDescription = "JSON response is null";
                break;
            }

            MiotJsonResponse jsonResponse = new MiotJsonResponse(json);
            if (jsonResponse.getCode() != 0) {
                errorCode = jsonResponse.getCode();
                errorDescription = jsonResponse.getMessage();
                break;
            }

            // Removed only after the server confirmed, so on failure the local record stays and
            // unsubscribe can be tried again.
            am.removeSubscription(info);

            errorDescription = "OK";
        } while (false);

        ExecuteResult result = new ExecuteResult(errorCode, errorDescription);
        return result;
    }
}
