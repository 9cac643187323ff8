/*
 * Runs an Android service that keeps one DlnaSearchThread going while the service lives. onCreate
 * builds the control point and thread and registers a Wi-Fi state receiver. Each start command,
 * and each Wi-Fi-enabled broadcast, either resumes the live thread or starts it. onDestroy stops
 * the thread and releases the control point, then unregisters the receiver.
 */
package com.drasanex.yeelib.dlna;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import org.cybergarage.d.e_2;

public class DrasanexDlnaService extends Service
{
	private e_2 controlPoint;
	private DlnaSearchThread searchThread;
	private WifiStateReceiver wifiReceiver;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind, so the search is driven only through
		// startService calls.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		initService();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		releaseService();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on every startService call, so repeated starts reset or resume the existing thread
		// rather than adding a second one.
		startSearchThread();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void initService()
	{
		controlPoint = new e_2();
		searchThread = new DlnaSearchThread(controlPoint);
		registerWifiReceiver();
	}
	
	private void releaseService()
	{
		stopSearchThread();
		unregisterWifiReceiver();
	}
	
	private void startSearchThread()
	{
		Log.d("DLNA_SERVICE","start dlna search thread");
		if (searchThread != null)
		{
			Log.d("DLNA_SERVICE","startThread, thread is not null");
			// An existing thread gets its retry counter reset to zero before it is resumed or
			// started.
			searchThread.setRetryCount(0);
		}
		else
		{
			Log.d("DLNA_SERVICE","startThread, thread is null, create a new thread");
			searchThread = new DlnaSearchThread(controlPoint);
		}
		// A thread that is already running is resumed rather than started, since calling start on
		// a running Thread throws IllegalThreadStateException.
		if (searchThread.isAlive())
		{
			Log.d("DLNA_SERVICE","startThread, thread is alive");
			searchThread.resumeSearch();
		}
		else
		{
			Log.d("DLNA_SERVICE","startThread, start the thread");
			searchThread.start();
		}
	}
	
	private void stopSearchThread()
	{
		Log.d("DLNA_SERVICE","stop dlna search thread");
		if (searchThread != null)
		{
			searchThread.stopSearch();
			controlPoint.n();
			searchThread = null;
			controlPoint = null;
		}
	}
	
	private void registerWifiReceiver()
	{
		// The null check keeps the receiver from being registered twice, and
		// unregisterWifiReceiver clears the field so it can be registered again.
		if (wifiReceiver == null)
		{
			wifiReceiver = new WifiStateReceiver();
			registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		}
	}
	
	private void unregisterWifiReceiver()
	{
		if (wifiReceiver != null)
		{
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}
	
	private class WifiStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the enabled state does work; the disabled state just logs, and other states
			// such as enabling fall to the default case and are ignored.
			int state = intent.getExtras().getInt(WifiManager.EXTRA_WIFI_STATE);
			switch (state)
			{
			case WifiManager.WIFI_STATE_DISABLED:
				Log.d("DLNA_SERVICE", "wifi disabled");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				Log.d("DLNA_SERVICE", "wifi enabled");
				startSearchThread();
				break;
			default:
				break;
			}
		}
	}
}
