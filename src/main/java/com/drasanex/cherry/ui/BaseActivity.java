/*
 * Abstract lamp screen that registers with DeviceManager for callbacks, decodes the lamp's
 * notifications into status, name, scenes and colour-flow points, and hands them to a main-thread
 * handler that calls the subclass hooks. On each resume before the first status reply, it sends a
 * status query and schedules name, version and colour-flow queries. Names arrive as chunked frames
 * gathered in nameBuffer, which light-name and scene frames share. When the lamp disconnects, or
 * when no device is known on resume, the screen returns to ContainerActivity with fragment_type 8.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.listener.DeviceCallback;
import com.drasanex.common.listener.DeviceListener;
import com.drasanex.common.models.CherryDeviceStatus;
import com.drasanex.common.models.ColorFlowPoint;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.SceneModel;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.common.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public  abstract class BaseActivity extends Activity implements DeviceCallback, DeviceListener {

	protected DrasanexDevice device;
	/**
	 * Scenes gathered from scene notifications until the end marker arrives; null between lists.
	 */
	List scenes;
	/**
	 * Colour-flow points gathered from notifications; message 109 sets it to null before each flow
	 * query.
	 */
	List colorFlowPoints;
	CherryDeviceStatus deviceStatus;
	
	/**
	 * Shared by light-name and scene frames, so a first chunk of either kind restarts it.
	 */
	private StringBuffer nameBuffer;
	SharedPreferences deviceInfoPrefs = null;
	boolean isResumed = false;
	protected boolean initialized = false;
	boolean unusedFlag = false;

	/**
	 * Called by the handler on a status reply (108), and on a finished colour flow (110) while the
	 * lamp is in flow mode.
	 */
	public abstract void onDeviceStateChanged(boolean power,
			ControlMode mode, int color,
			int temperature, int brightness, List flow);
	public abstract void onNameUpdated(String name);	
	protected abstract void initContent();
	
	/**
	 * Created while the activity is constructed, on the main thread, so its messages run there.
	 */
	private Handler handler = new DeviceMessageHandler(this);

	@Override
	public final void onDeviceDisconnected() {
		// A callback while the current device still reports CONNECTED is ignored.
		if (device != null&& device.getConnState() == com.drasanex.common.models.enums.ConnectionState.CONNECTED) {
			return;
		}
		
		if (CherryApplication.suppressReconnect)
			return;

		// Emptying the device list also makes onResume of any BaseActivity redirect to
		// ContainerActivity.
		DeviceManager.getInstance().getDevices().clear();
		
		if (!CherryApplication.isForeground()) {
			finish();
		} else {
			Intent intent = new Intent(this, ContainerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// CLEAR_TASK with NEW_TASK clears the whole task, so ContainerActivity is left alone
			// in it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fragment_type", 8);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public final synchronized void onResponseReceived(Response resp) {
		String logMsg = "get msg:" + resp.getValue();
		if (resp.type.equals(ResponseType.VERSIONNOTIFICATION.value)) {
			Message msg = handler.obtainMessage();
			msg.what = 105;
			msg.obj = ByteUtils.bytesToString(resp.getBytesValue());
			msg.sendToTarget();
		} else if (resp.type.equals(ResponseType.STATUSNOTIFITATION.value)) {
			byte[] param = resp.getBytesValue();
			// A status frame must hold at least 11 bytes; each is passed on as a signed byte.
			CherryDeviceStatus state =  new CherryDeviceStatus (
					param[0], param[1], param[2],
					param[3], param[4], param[5],
					param[6], param[7], param[8],
					param[9], param[10]
					);
			
			Message msg = handler.obtainMessage();
			msg.what = 108;
			msg.obj = state;
			msg.sendToTarget();
		} else if (resp.type.equals(ResponseType.LIGHTNAMENOTIFICATION.value)) {
			byte[] param = resp.getBytesValue();
			// Frame layout: byte 1 is the chunk flag (0 first, 1 last) and byte 2 the length of
			// the name bytes that start at offset 3.
			int presentFlag = param[1] & 0xFF;
			int len = param[2] & 0xFF;
			String curName  = "";
			if (presentFlag == 0) { // first
				nameBuffer = new StringBuffer();
				
				if (len == 0) {
					curName = "";
				} else if (len > 13) {
					//ignore the invalid param
				} else {
					byte[] nameBuf = new byte[len];
					System.arraycopy(param, 3, nameBuf, 0, len);
					// Chunks are kept as hex and decoded only once the name is whole; for example
					// a first chunk 41 42 and a last chunk 43 build "414243" for hexToString.
					curName = ByteUtils.bytesToHex(nameBuf);
				}
				nameBuffer.append(curName);
			} else if (presentFlag == 1 && nameBuffer != null) { // last
				if (len == 0) {
					curName = "";
				} else if (len > 13) {
					//ignore the invalid param
				} else {
					byte[] nameBuf = new byte[len];
					System.arraycopy(param, 3, nameBuf, 0, len);
					curName = ByteUtils.bytesToHex(nameBuf);
				}
				
				nameBuffer.append(curName);
				
				String total_name = ByteUtils.hexToString(nameBuffer.toString());
				nameBuffer = null;
				if (total_name != null) {
					logMsg = "onNotify name:" + total_name;
					device.getDeviceModel().setName(total_name);
					handler.sendEmptyMessage(106);
				}
			}
		} else if (resp.type.equals(ResponseType.SCENENOTIFICATION.value)){
			byte[] param = resp.getBytesValue();
			// A first byte of -1 (0xFF) ends the scene list. The device's scenes are replaced only
			// if a list was started, otherwise nothing is posted; the next list starts afresh.
			if (param[0] == - 1) { //scene notification end
				Message message = handler.obtainMessage();
				message.what = 103;
				
				if (scenes != null) {
					device.getScenes().clear();
					device.getScenes().addAll(scenes);
					scenes = null;
					message.sendToTarget();
				}			
			} else {
				int presentFlag = param[1] & 0xFF;
				int len = param[2] & 0xFF;
				String curName  = "";
				
				if (presentFlag == 0) { // first
					nameBuffer = new StringBuffer();
					// The first chunk of a list starts it.
					if (scenes == null) {
						scenes = new ArrayList();
					}
					if (len == 0) {
						curName = "";
					} else if (len > 13) {
						curName = "";
					} else {
						byte[] nameBuf = new byte[len];
						System.arraycopy(param, 3, nameBuf, 0, len);
						curName = ByteUtils.bytesToHex(nameBuf);
					}
					nameBuffer.append(curName);
				}
				if (presentFlag == 1) { // last
					if (len == 0) {
						curName = "";
					} else if (len > 13) {
						curName = "";
					} else {
						byte[] nameBuf = new byte[len];
						System.arraycopy(param, 3, nameBuf, 0, len);
						curName = ByteUtils.bytesToHex(nameBuf);
					}
					
					nameBuffer.append(curName);
					String total_name = ByteUtils.hexToString(nameBuffer.toString());
					nameBuffer = null;
					if (total_name == null || total_name.equals("")) {
						return;
					} else {
						logMsg = "onNotify name:" + total_name;
						SceneModel scene = new SceneModel();
						scene.setId(param[0] & 0xFF);
						String name = total_name;
						// if scene type id exists
						try {
							// "Reading_5" gives name "Reading" and type 5. With no underscore,
							// substring(0, -1) throws, so the whole name stays and no type is set.
							// With "My_Room", name becomes "My" before parseInt fails.
							int index = total_name.lastIndexOf("_");
							String typeid = total_name.substring(index + 1);
							name = total_name.substring(0, index);
							scene.setTypeId(Integer.parseInt(typeid));
						} catch (Exception e) {
							e.printStackTrace();
						}
						scene.setName(name);
						
						if (scenes != null) {
							// The duplicate check relies on SceneModel's equals.
							if (scenes.contains(scene)==false) {
								String entry = "add scene "+scene.getName()+" id = "+scene.getId();
								scenes.add(scene);
							}else{
								String entry = "aleay add scene "+scene.getName()+" id = "+scene.getId()+" no need add!";
							}
						}
					}
				}
			}
		} else if (resp.type.equals(ResponseType.COLORFLOWNOTIFICATION.value)) {
			byte[] param = resp.getBytesValue();
			// -1 ends the color flow. The points gather in colorFlowPoints, which message 109
			// clears before each query.
			if (param[0] == -1) {
				handler.sendEmptyMessage(110); 
			} else {
				
				if (colorFlowPoints == null)
					colorFlowPoints = new ArrayList();
				
				// Colour bytes sit at offsets 4 to 6, brightness at 8 and the step time at 11 and
				// 12, so a point frame needs at least 13 bytes.
				int colorR = param[4] & 0xFF;
				int colorG = param[5] & 0xFF;
				int colorB = param[6] & 0xFF;
				int brightness = param[8] & 0xFF;
				short time = ByteUtils.toShort(param[11], param[12]);
				ColorFlowPoint point = new ColorFlowPoint();
				point.brightness = brightness;
				point.color = Color.rgb(colorR, colorG, colorB);
				point.time = time;
				
				colorFlowPoints.add(point);
			}
		}
	}
	
    private BroadcastReceiver oomExceptionReceiver = new OomExceptionReceiver(this);
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered once for each interface and removed the same way in onDestroy.
		DeviceManager.getInstance().addListener((DeviceListener)this);
		DeviceManager.getInstance().addListener((DeviceCallback)this);
		
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drasanex.cherry.oomexception");
        registerReceiver(oomExceptionReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().removeListener((DeviceListener)this);
		DeviceManager.getInstance().removeListener((DeviceCallback)this);
		try {
			unregisterReceiver(oomExceptionReceiver);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        isResumed = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		
		// With no known device the screen redirects and returns, leaving device at its previous
		// value.
		if (DeviceManager.getInstance().getDevices().isEmpty()) {
			Intent intent = new Intent(this, ContainerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fragment_type", 8);
			startActivity(intent);
			return;
		} else {
			device = DeviceManager.getInstance().getCurrentDevice();
			
			if (deviceInfoPrefs == null && device.getBluetoothDevice() != null) {
				deviceInfoPrefs = getSharedPreferences("deviceinfo", MODE_PRIVATE);
			}	
			
			// initialized becomes true only on a status reply, so until then each resume sends
			// this query sequence again.
			if (!initialized) {
				Command gs = CherryUtils.statusPacket();
				// The status query is written after 100 ms, then at 350 ms initContent runs and
				// the name is queried, at 800 ms the version and at 1200 ms the colour flow.
				device.writeDelay(ByteUtils.hexToBytes(gs.getValue()), 100L);

				handler.sendEmptyMessageDelayed(104, 800);
				handler.sendEmptyMessageDelayed(101, 350);
				handler.sendEmptyMessageDelayed(109, 1200);
				
			}
		}
	}

	/**
	 * The decoded lamp answers, on the main thread: 105 version (stored as "fwversion"), 108 status
	 * (shown, and the screen counts as initialized), 106 name, 103 scenes, 110 colour flow; 101,
	 * 104 and 109 are the follow-up queries (name, version, colour flow) after the status query.
	 */
	static class DeviceMessageHandler extends Handler {
		private final BaseActivity activity;

		DeviceMessageHandler(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			DrasanexDevice device = activity.device;
			switch (msg.what) {
			case 105:
				activity.getSharedPreferences("deviceinfo", MODE_PRIVATE).edit().putString("fwversion", (String) msg.obj).apply();
				break;
			case 110:
			case 108:
				// 110: the colour flow is complete, shown when the lamp flows.
				CherryDeviceStatus status = msg.what == 108 ? (CherryDeviceStatus) msg.obj : activity.deviceStatus;
				// Message 110 shows the flow only when a status is known and its mode is 3; a 108
				// with a status always passes.
				if (status == null || msg.what == 110 && status.getMode() != 3) {
					break;
				}
				activity.deviceStatus = status;
				activity.initialized = true;
				// Mode 2 maps to SUNSHINE, 3 to COLORFLOW and anything else to COLOR.
				ControlMode mode = status.getMode() == 2 ? ControlMode.SUNSHINE : status.getMode() == 3 ? ControlMode.COLORFLOW : ControlMode.COLOR;
				// colorFlowPoints is passed as it stands and is null when no point has arrived
				// since the last 109.
				activity.onDeviceStateChanged(status.getOn_off_status(), mode, status.getColor(), status.getColorTemperture(), status.getLightness(), activity.colorFlowPoints);
				break;
			case 106:
				activity.onNameUpdated(device.getDeviceModel().getName());
				break;
			case 101:
				activity.initContent();
				query(device, CommandType.NAME);
				break;
			case 104:
				query(device, CommandType.VERSION);
				break;
			case 109:
				activity.colorFlowPoints = null;
				query(device, CommandType.COLORFLOWQUERY);
				break;
			default:
				break;
			}
		}

		/**
		 * Sends a command of the given type with no arguments; nothing is sent when no device is
		 * set.
		 */
		private static void query(DrasanexDevice device, CommandType type) {
			if (device != null) {
				device.write(ByteUtils.hexToBytes(new Command(type.code, new Object[0]).getValue()));
			}
		}
	}

	/** The control view ran out of memory: frees what it can and rebuilds the screen. */
	static class OomExceptionReceiver extends BroadcastReceiver {
		private final BaseActivity activity;

		OomExceptionReceiver(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			System.gc();
			// recreate runs onDestroy, which unregisters this receiver, and then onCreate, which
			// registers it again.
			activity.recreate();
		}
	}
}
