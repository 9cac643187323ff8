/*
 * Holds process-wide flags and screen references as static fields that activities read and write.
 * At start it points AppManager's context at this object, first in attachBaseContext and again in
 * onCreate, then sets up the session token, the rule manager and the device manager before
 * registering for push and statistics. It also has helpers that finish container activities, test
 * whether a lamp is linked over GATT, and find the app's storage folder.
 */
package com.drasanex.cherry;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Environment;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.ui.ContainerActivity;
import com.drasanex.cherry.ui.MainScreen;
import com.drasanex.cherry.utils.SessionToken;
import com.drasanex.common.BaseApplication;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.InteractRuleManager;
import com.drasanex.common.models.DrasanexDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CherryApplication extends BaseApplication {

	/**
	 * BaseActivity.onDeviceDisconnected does nothing while suppressReconnect is true.
	 */
	public static boolean suppressReconnect = false;
	public static boolean keepAlive = false;
	/**
	 * Only onBackground sets this to true; only setInBackground can set it back.
	 */
	private static boolean inBackground = false;
	public static boolean debugMode = false;
	public static int sceneCount = 0;
	public static int pendingRequestCount;

	public static ContainerActivity containerActivity;
	public static MainScreen mainScreen;

	/**
	 * Raw list: finishContainerActivities casts every element to Activity, so only activities may
	 * be added.
	 */
	public static List activityStack = new ArrayList();
	public static void finishContainerActivities(){
		// Walks from the end so that removing index i leaves the indices still to visit unchanged.
		for (int i=activityStack.size()-1;i>=0; i--){
			Activity act = (Activity) activityStack.get(i);
			// Matches on the simple class name only, so a class named ContainerActivity in any
			// package is matched.
			if (act.getClass().getSimpleName().equals(ContainerActivity.class.getSimpleName())){
				if (act!=null && !act.isFinishing()){
					((Activity)activityStack.remove(i)).finish();
				}
			}
		}

		// The static reference is finished too, since it may not be in the stack, and it is
		// cleared either way.
		if (containerActivity != null && containerActivity.isFinishing() == false) {
			containerActivity.finish();
		}
		containerActivity = null;
	}

    public static void setInBackground(boolean inBackground2) {
        inBackground = inBackground2;
    }
    
	/**
	 * Returns true only when a GATT-connected device has the same address as the given device. No
	 * match, a null list or any exception gives false, and an exception for one entry is printed
	 * while the loop goes on.
	 */
	public static boolean isBluetoothConnected(DrasanexDevice device) {
		boolean need_connect = true;
		try {
			DeviceManager.getInstance();
			// 7 is the GATT profile
			List<BluetoothDevice> dlist = DeviceManager.bluetoothManager.getConnectedDevices(7);
			if (dlist != null) {
				for (BluetoothDevice d : dlist) {
					try {
						if (d.getAddress().equals(device.getBluetoothDevice().getAddress())) {
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return !need_connect;
	}


    /**
     * Returns the external storage root plus "/cherry" and creates that folder if it is absent.
     * mkdir makes only the last level, so the root must already exist.
     */
    public static String getCherryDirectory() {
        String folder = null;
        
        String sdcardroot = Environment.getExternalStorageDirectory().getAbsolutePath();
        folder = sdcardroot+"/cherry";
        
        if (folder == null||folder.equals("/")) {
            folder = "/data/data/com.drasanex.cherry";
        }else {
        	File file = new File(folder);
        	
        	if (!file.exists()) {
				file.mkdir();
			}
		}
        
        return folder;
    }
    
    @Override
    protected void onBackground() {
        setInBackground(true);
    }

    public static boolean isInBackground() {
        return inBackground;
    }
    /** The context holder is set as the process starts, before the manifest's receivers are created. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppManager.appContext = this;
    }

	@Override
    public void onCreate()
    {
        super.onCreate();
        
        SessionToken.init(this);
        
        AppManager.appContext = this;
        InteractRuleManager.start(this);
        
        DeviceManager.getInstance();

		List items =  MiPushClient.getAllAlias(this);
		String alias = "alias"+ items.toString();
 
		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		
        Logger.setLogger(this, new PushLogger(this));
        
        MiStatInterface.initialize(getApplicationContext(),"YOUR_MIPUSH_APP_ID" ,"YOUR_MIPUSH_APP_KEY", "xiaomi");  
        MiStatInterface.setUploadPolicy(1, 0L);
        MiStatInterface.enableExceptionCatcher(true);
    }    
}
