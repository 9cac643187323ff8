/*
 * Shows and edits the work and rest minutes of a pomodoro cycle on the MangoDevice named by the
 * intent's device id. onCreate resolves the device, seeds the kept minutes from device property 11
 * (45 and 15 when absent or zero), and wires two panels that are swapped by visibility. One panel
 * is an info summary, the other a setup panel with two minute pickers. Opening setup, cancelling
 * and confirming all rebuild the title bar and refresh the summary from the shared workMinutes and
 * restMinutes. Confirming also sends the picked values to the device. Each onResume then fetches
 * the user's stored settings over HTTP and may overwrite the kept minutes.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.feature.PdoInfo;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.TimeMinutePicker;
import com.drasanex.yeelib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PomodoroActivity extends BaseActivity{
	/**
	 * These fields are filled by ButterFork.bind in onCreate and are null before that call.
	 */
	@Bind("title_bar") CommonTitleBar titleBar;
	@Bind("pdo_star_image") ImageView starImage;
	@Bind("pdo_star_info") TextView starInfo;
	@Bind("pdo_time_info") TextView timeInfo;
	@Bind("pdo_info_layout") LinearLayout infoLayout;
	@Bind("pdo_setup_layout") LinearLayout setupLayout;
	@Bind("pdo_work_layout") FrameLayout workLayout;
	@Bind("pdo_work_info") TextView workInfo;
	@Bind("pdo_work_info_divid") View workInfoDivider;
	@Bind("pdo_work_time_picker") TimeMinutePicker workTimePicker;
	@Bind("pdo_rest_time_picker") TimeMinutePicker restTimePicker;
	@Bind("btn_cancel") TextView cancelButton;
	@Bind("btn_ok") TextView okButton;
			
	/**
	 * Resolved once in onCreate from the intent's device id. It is read by the ok handler and by
	 * the server response check.
	 */
	MangoDevice device;
	PdoInfo pomodoroSetting;
	
	private final static String TAG = PomodoroActivity.class.getSimpleName();
    
	/**
	 * workMinutes and restMinutes are the one shared copy of the setting. The summary text and the
	 * pickers' starting values always come from these two fields. Only onCreate, the ok handler
	 * and loadPomodoro write them.
	 */
	int workMinutes;
	int restMinutes;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        initWindow();

        setContentView(R.layout.activity_porodomo);
        
        // Must come after setContentView, or the bound ids would not yet exist in the view tree.
        ButterFork.bind(this);
        
        Intent intent = getIntent();
        
        // A missing extra is only logged. getStringExtra then returns null and the lookup below
        // runs with a null id.
        if(!intent.hasExtra("com.drasanex.cherry.device_id")) {
        	Logger.log(TAG, "Activity has not device id", false);
        }
        
        String deviceId = intent.getStringExtra("com.drasanex.cherry.device_id"); 
        this.device = (MangoDevice)DeviceManager.getDevice(deviceId);
        if (device == null) {
        	Log.d(TAG, "device is null");
        	// finish() does not end onCreate. All view setup is in the else branch, so none of the
        	// listeners are attached.
        	this.finish();
        } else {
        	// Init Title bar;
            titleBar.init(getResources().getString(R.string.activity_pdo_tittle), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	finish();
                }
            }, null);
            
            titleBar.setTitleTextSize(16);
            titleBar.setTitleTextColor(R.color.white_80_transparent);
            
        	// Only the rest picker gets the alternate number background.
        	restTimePicker.setNumberBackground(R.drawable.number_picker_bg_last);
         
        	// property 11 holds the pomodoro setting
        	pomodoroSetting = (PdoInfo)this.device.getSettings().getProperty(Integer.valueOf(11));
        	
        	// A zero from the device counts as unset. For example, workTime 0 and breakTime 20
        	// give 45 and 20.
        	if(pomodoroSetting == null) {
        		workMinutes = 45;
        		restMinutes = 15;
        	} else {
        		workMinutes = pomodoroSetting.getWorkTime() == 0?45:pomodoroSetting.getWorkTime(); 
        		restMinutes = pomodoroSetting.getBreakTime() == 0?15:pomodoroSetting.getBreakTime();
        	}
        	
            workLayout.setVisibility(View.VISIBLE);
    		workInfoDivider.setVisibility(View.VISIBLE);
    		
            // The info string resource is formatted with work minutes first and rest minutes
            // second, so its placeholders must take two integers in that order.
            String info = String.format(getString(R.string.activity_pdo_info), workMinutes, restMinutes);
    		workInfo.setText(info);
    		
    		// Tapping the summary enters setup mode. Info is hidden, setup is shown, and the title
    		// bar is re-initialised with a setup title.
    		workLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The pickers start from the kept minutes when the setup view opens.
					workTimePicker.setCurrentTimeMinute(workMinutes);
					restTimePicker.setCurrentTimeMinute(restMinutes);
					
					setupLayout.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.GONE);
					
		            // While in setup mode, the title bar's back action works like cancel rather
		            // than closing the activity. It restores the info panel and reinstalls the
		            // closing handler.
		            titleBar.init(getResources().getString(R.string.activity_pdo_setup_tittle), new View.OnClickListener()
		            {
		                @Override
		                public void onClick(View v)
		                {
		                	setupLayout.setVisibility(View.GONE);
		                	infoLayout.setVisibility(View.VISIBLE);
		                	
		                    titleBar.init(getResources().getString(R.string.activity_pdo_tittle), new View.OnClickListener()
		                    {
		                        @Override
		                        public void onClick(View v)
		                        {
		                        	finish();
		                        }
		                    }, null);
		                    
		                    titleBar.setTitleTextSize(16);
		                    titleBar.setTitleTextColor(R.color.white_80_transparent);
		                    
							workLayout.setVisibility(View.VISIBLE);
				    		workInfoDivider.setVisibility(View.VISIBLE);
		                    
				    		
				    		String info = String.format(getString(R.string.activity_pdo_info), workMinutes, restMinutes);
				    		workInfo.setText(info);	    		
				    		
				    		// Resetting the pickers to the kept minutes drops any unconfirmed
				    		// picker changes.
				    		workTimePicker.setCurrentTimeMinute(workMinutes);
				    		restTimePicker.setCurrentTimeMinute(restMinutes); 
		                }
		            }, null);
		            
		            titleBar.setTitleTextSize(16);
		            titleBar.setTitleTextColor(R.color.white_80_transparent);
    		           			   		
				}
    		});
        	
            // Cancel leaves workMinutes and restMinutes untouched. It rebuilds the same info-mode
            // state as the setup title bar's back action.
            cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						            
                	setupLayout.setVisibility(View.GONE);
                	infoLayout.setVisibility(View.VISIBLE);
                	
                    titleBar.init(getResources().getString(R.string.activity_pdo_tittle), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        	finish();
                        }
                    }, null);
                    
                    titleBar.setTitleTextSize(16);
                    titleBar.setTitleTextColor(R.color.white_80_transparent);
                    
                	workLayout.setVisibility(View.VISIBLE);
                	workInfoDivider.setVisibility(View.VISIBLE);
		            
		    		workTimePicker.setCurrentTimeMinute(workMinutes);
		    		restTimePicker.setCurrentTimeMinute(restMinutes);    
		    		
		            String info = String.format(getString(R.string.activity_pdo_info), workMinutes, restMinutes);
		    		workInfo.setText(info);					
				}
            	
            });

            // Ok commits the picker values. They become the kept minutes, are shown in the summary
            // and are sent to the device, then the view returns to info mode.
            okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// These must be read before the summary and the device call, which both use
					// the updated fields.
					workMinutes = workTimePicker.getTimeMinute();
					restMinutes = restTimePicker.getTimeMinute();
					
		            String info = String.format(getString(R.string.activity_pdo_info), workMinutes, restMinutes);
		    		workInfo.setText(info);					

		    		// The lamp takes work minutes first, then rest minutes, and property 11 is read back.
		    		device.setPdoTime(workMinutes, restMinutes);

                	setupLayout.setVisibility(View.GONE);
                	infoLayout.setVisibility(View.VISIBLE);
                	
                    titleBar.init(getResources().getString(R.string.activity_pdo_tittle), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        	finish();
                        }
                    }, null);
                    
                    titleBar.setTitleTextSize(16);
                    titleBar.setTitleTextColor(R.color.white_80_transparent);

		            workLayout.setVisibility(View.VISIBLE);
		            workInfoDivider.setVisibility(View.VISIBLE);

				}
            	
            });
        
        }
    }

	@Override
	public void onResume() 
	{
		// resetState has an empty body, so only loadPomodoro has an effect here.
		resetState();
		
		// Runs on every resume, so server values can replace minutes confirmed locally when the
		// activity returns to the foreground.
		loadPomodoro();
		
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Sends a GET to api/v2/pomodoro/ plus the account's user id. The reply is JSON whose
	 * "content" array holds objects with a "device" id and a "setting" string. That string is
	 * itself JSON with optional workMinute and pauseMinute.
	 */
	public void loadPomodoro() {
		String input = SceneManager.buildUrl("api/v2/pomodoro/" + AccountManager.getInstance().getUserId(), (JSONObject) null);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, input, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				String result = responseInfo.result;
				try
				{
					JSONObject pom = new JSONObject(result);
					// When "content" is missing or null, nothing is changed.
					if(pom.isNull("content") == false){
						JSONArray pomArray = pom.getJSONArray("content");
						for (int i = 0; i < pomArray.length(); i++)
						{
							JSONObject jsonObject = pomArray.getJSONObject(i);
							String deviceId = jsonObject.getString("device");
							// The setting comes back as a string and is parsed again. For example,
							// {"workMinute":25} yields wm 25 with pm staying at 15.
							String setting = jsonObject.getString("setting");		                
							JSONObject settingObject = new JSONObject(setting);
		
							// The defaults are reset for each entry, so one entry's values never
							// leak into the next.
							int wm = 45;
							int pm = 15;
							if(settingObject.isNull("workMinute") == false ) {
								wm = settingObject.getInt("workMinute");								
							}
		
							if(settingObject.isNull("pauseMinute") == false ) {
								pm = settingObject.getInt("pauseMinute");								
							}
							
			                // The loop stops at the first entry for this device. The kept minutes
			                // and the summary change only here, and the pickers are not touched.
			                if(deviceId.equals(device.getDeviceId())) {
			                    String info = String.format(getString(R.string.activity_pdo_info), wm, pm);
			                    workInfo.setText(info);
			            		workMinutes = wm;
			                	restMinutes = pm;
			                	
			                	return;
			                }
					
						}
					}
					
				}
				catch (JSONException e)
				{
					// A parse error ends the loop, and the kept minutes stay as they were.
					e.printStackTrace();
				}
	
			}
			
			// A failed request is ignored, and the values from onCreate or the last confirm
			// remain.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		}); 
	}

	/**
	 * Only calls super, so Back in setup mode closes the activity instead of returning to the info
	 * panel.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private void resetState()
	{
	}

}
