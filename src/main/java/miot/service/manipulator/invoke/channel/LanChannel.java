/*
 * Sends an RPC body directly to a device's local host and waits for its reply, wrapping it in the
 * same response type the cloud calls return. invoke blocks the calling thread on a one-count latch
 * until the local API's callback delivers a body or 30 seconds pass. A reply that parses as a JSON
 * object gives code 0. Any exception, including the timeout, is reported as code 1004.
 */
package miot.service.manipulator.invoke.channel;

import com.xiaomi.miio.MiioLocalAPI;
import com.xiaomi.miio.MiioLocalRpcResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import miot.service.common.miotcloud.common.MiotHttpResponse;
import miot.service.common.utils.Logger;
import miot.typedef.device.invocation.InvokeInfo;
import com.lanvirel.common.people.People;

import org.json.JSONObject;

public class LanChannel extends Channel {

	static final String TAG = LanChannel.class.getSimpleName();

	@Override
	public MiotHttpResponse invoke(People people, InvokeInfo invokeInfo, JSONObject rpcBody) {
		MiotHttpResponse response;
		String did = invokeInfo.getDeviceId();
		String token = invokeInfo.getToken();
		String host = invokeInfo.getConnectionInfo().getHost();
		// A count of one means the first callback releases the waiting thread.
		final CountDownLatch latch = new CountDownLatch(1);
		// One holder per call, so concurrent calls on the shared channel keep their own replies.
		final AtomicReference<String> responseBody = new AtomicReference<>();
		try {
			// The device id must be numeric; otherwise Long.valueOf throws and the call ends in
			// the 1004 result.
			MiioLocalAPI.rpc(host, rpcBody.toString(), Long.valueOf(did), token, new MiioLocalRpcResponse() {
				@Override
				public void onResponse(String body) {
					Logger.d(TAG, "onResponse: " + body);
					responseBody.set(body);
					latch.countDown();
				}
			});
			// No reply within 30000 ms, or one that fails to parse, ends in the 1004 result.
			if (!latch.await(30000, TimeUnit.MILLISECONDS)) {
				throw new TimeoutException("no reply from " + host);
			}
			// A body that is not a JSON object throws here and is caught below.
			final JSONObject jAll = new JSONObject(responseBody.get());
			response = new MiotHttpResponse(0, null, jAll);
		} catch (Exception e) {
			e.printStackTrace();
			response = new MiotHttpResponse(1004, "invalid param", null);
		}
		return response;
	}
}
