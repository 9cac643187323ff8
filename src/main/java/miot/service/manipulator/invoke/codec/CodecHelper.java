package miot.service.manipulator.invoke.codec;

import android.text.TextUtils;

import miot.service.manipulator.invoke.codec.get.CommonGetCodec;
import miot.service.manipulator.invoke.codec.get.GatewayGetCodec;
import miot.service.manipulator.invoke.codec.get.GetCodec;
import miot.service.manipulator.invoke.codec.get.WaterPurifierGetCodec;
import miot.service.manipulator.invoke.codec.invoke.CommonInvokeCodec;
import miot.service.manipulator.invoke.codec.invoke.GatewayInvokeCodec;
import miot.service.manipulator.invoke.codec.invoke.InvokeCodec;
import miot.service.manipulator.invoke.codec.invoke.RadioInvokeCodec;
import miot.typedef.device.invocation.ActionInfo;
import miot.typedef.device.invocation.InvokeInfo;
import miot.typedef.device.invocation.PropertyInfo;

/**
 * Picks the codec that builds requests and decodes replies for a device. For reads, the listed
 * water purifier models get their own codec; other devices with a parent device id get the gateway
 * codec; the rest get the common one. For actions, one radio model is checked first, then the
 * parent id, then the common codec. Model checks come first, so a listed model with a parent id
 * still gets its model codec. Each call returns a new instance.
 */
public class CodecHelper {
	public static GetCodec createGetCodec(PropertyInfo propertyInfo) {
		InvokeInfo invokeInfo = propertyInfo.getInvokeInfo();
		String deviceModel = invokeInfo.getModel();

		GetCodec codec = null;
		// TextUtils.equals handles a null model, which simply matches none of these and falls
		// through.
		if (TextUtils.equals(deviceModel, "yunmi.waterpurifier.v1")
				|| TextUtils.equals(deviceModel, "yunmi.waterpurifier.v2")
				|| TextUtils.equals(deviceModel, "yunmi.waterpurifier.v3")
				|| TextUtils.equals(deviceModel, "yunmi.waterpuri.lx2")
				|| TextUtils.equals(deviceModel, "yunmi.waterpuri.lx2")
				|| TextUtils.equals(deviceModel, "yunmi.waterpuri.m2")) {
			codec = new WaterPurifierGetCodec();
		} else if (!TextUtils.isEmpty(invokeInfo.getParentDeviceId())) {
			codec = new GatewayGetCodec();
		} else {
			codec = new CommonGetCodec();
		}

		return codec;
	}

	public static InvokeCodec createInvokeCodec(ActionInfo actionInfo) {
		InvokeInfo invokeInfo = actionInfo.getInvokeInfo();

		InvokeCodec codec = null;
		// The model is compared first, so this radio model never gets the gateway codec even with
		// a parent id.
		if (TextUtils.equals("chuangmi.radio.v1", invokeInfo.getModel())) {
			codec = new RadioInvokeCodec();
		} else if (!TextUtils.isEmpty(invokeInfo.getParentDeviceId())) {
			codec = new GatewayInvokeCodec();
		} else {
			codec = new CommonInvokeCodec();
		}

		return codec;
	}
}
