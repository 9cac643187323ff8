/*
 * Connects the watch to the Wearable data layer and turns what arrives from the paired handset
 * into app state. Messages at /login and /logout toggle the AccountManager login flag. A
 * /device_list message (JSON array bytes) or data item (string array) is parsed into
 * CommonDeviceBase objects and handed to WearDeviceManager. The static mContext must be set before
 * the first getInstance call, because the private constructor builds and connects the
 * GoogleApiClient with it, and the data, message and node listeners are only added once
 * onConnected fires.
 */
package com.melvonix.drasanex.wear.managers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.melvonix.drasanex.wear.device.CommonDeviceBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrasanexGoogleApiManager
	implements GoogleApiClient.ConnectionCallbacks,
	MessageApi.MessageListener,
	DataApi.DataListener,
	NodeApi.NodeListener,
	GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = DrasanexGoogleApiManager.class.getSimpleName();

    private static DrasanexGoogleApiManager sInstance;

	private GoogleApiClient mApiClient;

    /**
     * Read only when the singleton is first built; assigning it later does not change the existing
     * client.
     */
    public static Context mContext;


	public static DrasanexGoogleApiManager getInstance() {
		if (null == sInstance) {
			sInstance = new DrasanexGoogleApiManager();
		}
		return sInstance;
	}

	/**
	 * connect returns at once; the outcome arrives later through onConnected or
	 * onConnectionFailed.
	 */
	private DrasanexGoogleApiManager() {
		Log.i("WEAR_DEVICE", "DrasanexGoogleApiManager inistial " );
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i("WEAR_DEVICE", "onConnected " );
        // Listeners are attached here rather than in the constructor, so they are added to a
        // client that has finished connecting.
        registerWearListener();

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

    @Override
    public void onMessageReceived(MessageEvent event) {
		Log.d("WEAR_DEVICE","onMessageReceived path : "+ event.getPath());

        switch (event.getPath()) {
            case "/login":
                // The state checks mean AccountManager listeners hear onLogin or onLogout only on
                // a real change, so a repeated /login or /logout message is ignored.
                if (!AccountManager.getInstance().isUserLogin()) {
                    AccountManager.getInstance().setUserLogin(true);
                }
                break;
            case "/logout":
                if (AccountManager.getInstance().isUserLogin()) {
                    AccountManager.getInstance().setUserLogin(false);
                }
                break;
			case "/device_list":{
				// The payload is a JSON array whose elements are device objects; the byte[]
				// overload of parseDeviceList splits it.
				byte[] deviceListByte  = event.getData();
                WearDeviceManager.getInstance().setDeviceList(parseDeviceList(deviceListByte));
				}
                break;
            default:
                break;
        }
    }


    @Override
    public void onDataChanged(DataEventBuffer dataItem) {
        Log.d("WEAR_DEVICE", "onDataChanged called");
        for (DataEvent event : dataItem) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                // Only changed items at path /device_list are used, and each string in the array
                // is one device's JSON object. If parsing returns null, the stored list is kept,
                // but WearDeviceManager still notifies its listeners.
                if (item.getUri().getPath().equals("/device_list")) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    String [] devicelistJson = dataMap.getStringArray("device_list");
                    WearDeviceManager.getInstance().setDeviceList(parseDeviceList(devicelistJson));
				}
			} else if (event.getType() == DataEvent.TYPE_DELETED) {
				// DataItem deleted
			}
		}
    }


	/**
	 * Sends /login with no payload to every connected node through sendMessage.
	 */
	@Override
	public void onPeerConnected(Node node) {
		// if handset is connected
		sendMessage("/login",null);


	}

	/**
	 * Unlike the /logout message path, this calls setUserLogin(false) without checking the flag,
	 * so a registered login listener gets onLogout even when already logged out.
	 */
	@Override
	public void onPeerDisconnected(Node node) {
		// if handset is disconnected
		AccountManager.getInstance().setUserLogin(false);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("WEAR_DEVICE", "onConnectionFailed ");
        // Removes the data and message listeners and clears the login flag, so the flag does not
        // stay true after the client fails to connect.
        unRegisterWearListener();
        AccountManager.getInstance().setUserLogin(false);
	}


    public void registerWearListener() {
        Wearable.DataApi.addListener(mApiClient, this);
        Wearable.MessageApi.addListener(mApiClient, this);
        Wearable.NodeApi.addListener(mApiClient, this);
    }

    public void unRegisterWearListener() {
        Wearable.DataApi.removeListener(mApiClient, this);
        Wearable.MessageApi.removeListener(mApiClient, this);
    }

    public void sendMessage(final String message, final byte[] payload) {
        Log.i("WEAR_DEVICE","WEAR retrieve message "+  message);
        // Works in two asynchronous steps: it first fetches the connected nodes, then sends the
        // same path and payload to each one. Send results are only logged, and with no connected
        // nodes nothing is sent.
        Wearable.NodeApi.getConnectedNodes(mApiClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        List<Node> nodeList = nodes.getNodes();
                        for (Node node : nodeList) {
                            Wearable.MessageApi.sendMessage(mApiClient, node.getId(), message,
                                    payload).setResultCallback(

                                    new ResultCallback<MessageApi.SendMessageResult>() {
                                        @Override
                                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                            Log.i("WEAR_DEVICE","WEAR Result "+ sendMessageResult.getStatus());
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }


    /**
     * Builds one CommonDeviceBase per entry from three strings and four booleans. An entry that is
     * not valid JSON or lacks any of the seven keys throws JSONException and is skipped, so the
     * result can be shorter than the input. A null array returns null, not an empty list.
     */
    public List<CommonDeviceBase> parseDeviceList(String[] devicelistJson) {

        List<CommonDeviceBase> deviceList = null;

        if (devicelistJson == null) {
            return null;
        }

        deviceList = new ArrayList<>();

        for (String deviceJson : devicelistJson) {

            JSONObject deviceInfoJson = null;

            try {
                deviceInfoJson = new JSONObject( deviceJson);
				String id = deviceInfoJson.getString("com.drasanex.cherry.device_id");
				String name = deviceInfoJson.getString("com.drasanex.cherry.device_name");
				String type = deviceInfoJson.getString("com.drasanex.cherry.device_mode");

				Boolean bOpen = deviceInfoJson.getBoolean("com.drasanex.cherry.device_power");
				Boolean bOnline = deviceInfoJson.getBoolean("com.drasanex.cherry.device_online");
				Boolean bConnect = deviceInfoJson.getBoolean("com.drasanex.cherry.device_connect");
				Boolean bConnecting = deviceInfoJson.getBoolean("com.drasanex.cherry.device_connecting");

				CommonDeviceBase device = new CommonDeviceBase(id, name, type);

				Log.d("WEAR_DEVICE","parseDevistList name : "+ name + " , devicePower: " + bOpen);

                device.setOnline(bOnline);
                device.setOpen(bOpen);
                device.setConnect(bConnect);
                device.setConnecting(bConnecting);
                deviceList.add(device);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceList;
    }

	public List<CommonDeviceBase> parseDeviceList(byte[] devicelistByte){

		// Decodes the bytes with the platform default charset.
		String datastring = new String(devicelistByte);
		String [] devicelistJson = null;
		try {
			// If the text is not a JSON array, the exception is swallowed and devicelistJson stays
			// null, so null is returned. Each element is re-serialized to its JSON string for the
			// String[] overload; for example [{...},{...}] yields a two-element array.
			JSONArray devicelistJsonArray = new JSONArray(datastring);
			devicelistJson = new String[devicelistJsonArray.length()];
			for(int i = 0; i < devicelistJsonArray.length();i ++){
				devicelistJson[i] = devicelistJsonArray.get(i).toString();
			}
		} catch (JSONException e) {



		}
		return parseDeviceList(devicelistJson);
	}

    /**
     * Reports a watch-side exception to the handset as a data item at /wear_exception holding the
     * exception's toString text under key wear_exception. The put is asynchronous and its result
     * is not checked.
     */
    public void buildExceptionData(Throwable e) {

        if (mApiClient != null) {
            Log.d("WEAR_DEVICE","Wear occur exception and send report to handset: " + e.toString());
            PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/wear_exception");
            putDataMapReq.getDataMap().putString("wear_exception", e.toString());
            PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
            Wearable.DataApi.putDataItem(mApiClient, putDataReq);
        }
    }

}
