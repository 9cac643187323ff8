/*
 * Settings screen for the connected lamp. It first shows cached values from the deviceinfo
 * preferences, then on resume queries the lamp over Bluetooth and refreshes each row as
 * notifications arrive. onResponse, the ResponseListener callback, decodes notification bytes and
 * posts them as numbered messages to SettingsHandler. The handler updates views, fields such as
 * fwVersion and firmwareVersionCode, and the preference cache. Row clicks go through onClick,
 * which opens other screens, starts HTTP update checks whose callbacks dismiss the shared
 * progressDialog, or shows ConfirmDialogs whose static listener classes send commands to the lamp.
 * Disconnect, unbind and reset all end in leave, which drops the device list and restarts
 * ContainerActivity.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.utils.SessionToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;
import com.drasanex.cherry.widget.ConfirmDialog;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.listener.ResponseListener;
import com.drasanex.common.models.CherryNightLight;
import com.drasanex.common.models.Command;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.DrasanexDevice;
import com.drasanex.common.models.type.CommandType;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.common.utils.ByteUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements OnClickListener,ResponseListener{
    
    private LinearLayout accountLayout;
    private LinearLayout lampLayout;
    private LinearLayout lightAlarmLayout;
    private LinearLayout fwUpdateLayout;
    private LinearLayout swUpdateLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout disconnectLayout;
    private LinearLayout unbindLayout;
    private LinearLayout recoveryLayout;
    private LinearLayout nightLightLayout;
    private LinearLayout delayLightLayout;
    private LinearLayout miBandLayout;
    
    TextView accountSubText;
    TextView lampNameSubText;
    TextView fwUpdateSubText;
    TextView swUpdateSubText;
    TextView nightLightSubText;
    TextView delayLightSubText;
    
    SharedPreferences userDataPrefs = null;
    /**
     * Request code passed to the authorization activity; onActivityResult only handles results
     * that carry this code and non-null data.
     */
    private static int authRequestCode = 10001;
    
    long miAppId = 0L; //REPLACE-ME
    private String miWebUrl = "http://www.mi.com"; //REPLACE-ME
    
    ArrayList<EditText> editTextList = new ArrayList<EditText>();
    private String authState;
    private String tokenType;
    private String expiresIn;
    private String authScope;
    private AlertDialog dialog = null;
    DrasanexDevice device;
    PendingIntent pendingIntent;
    
    static String userProfilePath = "/user/profile";
    
    /**
     * Filled from the authorization result in onActivityResult and read by UserProfileTask on its
     * background thread to fetch the profile.
     */
    String accessToken;
    String macKey;
    String macAlgorithm;
    
    /**
     * Delay-off minutes from the lamp's last delay notification (handler message 14); onClick
     * forwards it to DelaySetActivity only when it is 1 to 30, so the default 0 sends no extra.
     */
    int delayTime;
    int pendingRequest;
    String pendingTag;
    String pendingValue = "";
    /**
     * Shared by the manual software check and the firmware check; each of their callbacks
     * dismisses it.
     */
    ProgressDialog progressDialog;
    
    
    /**
     * Firmware version text from the lamp, set by handler message 3; empty until then, and passed
     * as is to FeedbackActivity.
     */
    String fwVersion = "";
    /**
     * Created while the activity is constructed, so it binds to the main thread's looper;
     * onResponse posts here so that every view change happens on that thread.
     */
    Handler handler = new SettingsHandler(this);
    
    /**
     * Cache of the lamp's last reported state, written by SettingsHandler and read in onCreate so
     * rows show values before the lamp answers.
     */
    SharedPreferences deviceInfoPrefs = null;
    File cacheFile = null;
    
    {
        new SettingsActivityCallback(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar only from API 19, where the flag exists.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_settings);
        
        TextView headerTitle = (TextView) findViewById(R.id.header_title_text);
        headerTitle.setText(R.string.setting);
        findViewById(R.id.header_left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered before any query is sent so no notification is missed; onDestroy removes it
        // so the manager stops calling this screen once it is gone.
        DeviceManager.getInstance().addListener(this);
        device = DeviceManager.getInstance().getCurrentDevice();
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在检查新版本...");
        // The keys read below are fwversion, nlenable, nlstart, nlend,
        // dlenable and dltime.
        deviceInfoPrefs = getSharedPreferences("deviceinfo", MODE_PRIVATE);
        CherryUtils.setDarkStatusBarText(true, this);
        
        accountLayout = (LinearLayout) findViewById(R.id.my_account);
        lampLayout = (LinearLayout) findViewById(R.id.my_lamp);
        lampNameSubText = (TextView) findViewById(R.id.lamp_name_sub);
        lightAlarmLayout = (LinearLayout) findViewById(R.id.light_alarm);
        fwUpdateLayout = (LinearLayout) findViewById(R.id.fw_update);
        swUpdateLayout = (LinearLayout) findViewById(R.id.setting_sw_update);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback);
        disconnectLayout = (LinearLayout) findViewById(R.id.disconnect_bt);
        unbindLayout = (LinearLayout) findViewById(R.id.unbind);
        recoveryLayout = (LinearLayout) findViewById(R.id.setting_recovery);
        nightLightLayout = (LinearLayout) findViewById(R.id.night_light);
        delayLightLayout = (LinearLayout) findViewById(R.id.delay_light);
        miBandLayout = (LinearLayout) findViewById(R.id.mi_band);
        
        accountSubText = (TextView) findViewById(R.id.account_sub);
        findViewById(R.id.light_alarm_sub);
        fwUpdateSubText = (TextView) findViewById(R.id.fw_update_sub);
        swUpdateSubText = (TextView) findViewById(R.id.sw_update_sub);
        nightLightSubText = (TextView) findViewById(R.id.night_light_sub);
        delayLightSubText = (TextView) findViewById(R.id.delay_light_sub);
       
        
        fwUpdateSubText.setText(deviceInfoPrefs.getString( "fwversion", ""));
        
        Boolean nightLight = deviceInfoPrefs.getBoolean( "nlenable", false);
        Boolean delayLight = deviceInfoPrefs.getBoolean( "dlenable", false);
        // nlstart and nlend are stored already formatted by the handler, e.g. "22:00" and
        // "-06:30", so joining them gives "22:00-06:30".
        if(nightLight){
        	nightLightSubText.setText(deviceInfoPrefs.getString("nlstart", "")+deviceInfoPrefs.getString("nlend", ""));
        }else{
        	nightLightSubText.setText(R.string.night_light_disable);
        }
        if(delayLight){
        	// dltime falls back to 15 when the delay is enabled but no time was stored; the number
        	// fills the delay_light_time format string.
        	delayLightSubText.setText(String.format(getResources().getString(R.string.delay_light_time),deviceInfoPrefs.getInt("dltime", 15)));
        }else{
        	delayLightSubText.setText("未设置");
        }
        
        
        
        // Shows versionName and versionCode of the installed package, e.g. "1.2 (12)"; any failure
        // falls back to a fixed text.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pinfo.versionCode;
            String versionName = pinfo.versionName;
            swUpdateSubText.setText(versionName + " (" + versionCode + ")");
        } catch (Exception e) {
            swUpdateSubText.setText("0.1.0 (0)");
            e.printStackTrace();
        }
        
        // onResume repeats this check on each return to the screen, including the first one right
        // after onCreate.
        checkAppUpdate();
        // Name from the device model; it is replaced when handler message 11 reports the lamp's
        // own name.
        lampNameSubText.setText(device.getDeviceModel().getName());
        userDataPrefs = getSharedPreferences("userData",MODE_PRIVATE);
        // userinfo holds the whole profile JSON saved by UserProfileTask; its data.miliaoNick is
        // shown, and a missing or malformed profile falls back to the login prompt text, which
        // onClick later uses to decide between signing in and logging out.
        String userInfo = userDataPrefs.getString("userinfo", null);
        if(userInfo != null){  //加载本地用户信息
            try {
                JSONObject obj = new JSONObject(userInfo);
                JSONObject dataobj = obj.getJSONObject("data");
                accountSubText.setText(dataobj.getString("miliaoNick"));
            } catch (JSONException e) {
                accountSubText.setText(R.string.setting_login);
                e.printStackTrace();
            }
            
        }else{
            accountSubText.setText(R.string.setting_login);
        }
        

        
        // All rows share onClick, which dispatches on the view id.
        accountLayout.setOnClickListener(this);
        lampLayout.setOnClickListener(this);
        lightAlarmLayout.setOnClickListener(this);
        fwUpdateLayout.setOnClickListener(this);
        swUpdateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        disconnectLayout.setOnClickListener(this);
        unbindLayout.setOnClickListener(this);
        recoveryLayout.setOnClickListener(this);
        nightLightLayout.setOnClickListener(this);
        delayLightLayout.setOnClickListener(this);
        miBandLayout.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        DeviceManager.getInstance().removeListener(this);
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume since the current device may have changed while another screen
        // was shown.
        device = DeviceManager.getInstance().getCurrentDevice();
        MiStatInterface.recordPageStart(this, getClass().getSimpleName());
        // Without a connection the screen is left for ContainerActivity with fragment type 8, the
        // same type DisconnectConfirmListener passes to leave; the task is cleared and this
        // activity finished.
        if(!CherryApplication.isBluetoothConnected(device)){
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragment_type", 8);
            startActivity(intent);
            finish();
        }else{
            // Message 0 makes the handler send the four query commands; their answers come back
            // through onResponse.
            handler.sendEmptyMessage(0);
            checkAppUpdate();
        }
    }

    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
    }

    /**
     * Installed versionCode, or 0 if the package lookup fails; newerApp compares the server's
     * version_code against it.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
             versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    
    /**
     * Drops every dot and parses the rest as an int, so "1.2.3" gives 123; null or any non-numeric
     * text gives 0.
     */
    private static int parseVersion(String version) {
        int result = 0;
        try{
            String tem = version.replace(".", "");
            result = Integer.parseInt(tem);
        }catch(Exception e){
        }
        return result;
    }

    /**
     * Firmware version from parseVersion, set by handler message 3; it stays 0 until the lamp
     * reports, so until then the firmware check treats any positive server version as newer and
     * the band row prompts for an upgrade.
     */
    int firmwareVersionCode;
    
    public static void checkFirmwareUpdate() {
        HttpUtils http = new HttpUtils(3000);
        String url = "http://api.example/api/v1/firmware/update?token=" + SessionToken.accessToken();
    }
    
    
    /**
     * Automatic check; AppUpdateCallback only marks the row when a newer build exists and stays
     * silent otherwise.
     */
    private void checkAppUpdate() {
        HttpUtils client = new HttpUtils(5000);
        String url = "http://api.example/api/v1/android/update?token=" + SessionToken.accessToken();
        HttpMethod method = HttpMethod.GET;
        client.send(method, url, new AppUpdateCallback(this));
    }
    
    /**
     * Each notification type is tested separately and its decoded value posted to handler, so
     * views are only changed by the handler on the main thread.
     */
    @Override
    public final void onResponse(Response response) {
        if (response.type.equals(ResponseType.VERSIONNOTIFICATION.value)) {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            // The version bytes become the text shown in the firmware row.
            msg.obj = ByteUtils.bytesToString(response.getBytesValue());
            msg.sendToTarget();
        }
        if (response.type.equals(ResponseType.LIGHTNAMENOTIFICATION.value)) {
            byte[] value = response.getBytesValue();
            // Name frames: byte 1 is the sequence number, byte 2 the content length, and content
            // starts at byte 3; a length of 0 or over 13 adds nothing to the name.
            int contentLen = value[2] & 0xff;
            String name = "";
            int seq = value[1] & 0xff;
            // Sequence 0 starts a fresh buffer, so a repeated first frame discards the earlier
            // one.
            if(seq == 0){
                sb = new StringBuffer();
                if(contentLen != 0 && contentLen <= 13){
                    byte[] temp = new byte[contentLen];
                    System.arraycopy(value, 3, temp, 0, contentLen);
                    name = ByteUtils.bytesToHex(temp);
                }
                sb.append(name);
            }
            if(seq == 1){
                // A second frame that arrives without a first is dropped.
                if(sb == null){
                    return;
                }
                if(contentLen != 0 && contentLen <= 13){
                    byte[] temp = new byte[contentLen];
                    System.arraycopy(value, 3, temp, 0, contentLen);
                    name = ByteUtils.bytesToHex(temp);
                }
                sb.append(name);
                // The collected hex of both frames is decoded as one string; e.g. 13 bytes in
                // frame 0 and 4 in frame 1 give a 17-byte name. The buffer is cleared before the
                // null check so the next name starts fresh.
                String finalName = ByteUtils.hexToString(sb.toString());
                sb = null;
                if(finalName == null){
                    return;
                }
                device.getDeviceModel().setName(finalName);
                handler.sendEmptyMessage(11);
            }
        }
        if (response.type.equals(ResponseType.NIGHTLIGHTNOTIFICATION.value)) {
            byte[] value = response.getBytesValue();
            // A nonzero byte 0 means enabled, byte 1 is brightness 0 to 255, and bytes 2 to 5 go
            // through parseByte for the four time fields the handler shows.
            CherryNightLight light = new CherryNightLight(
                    value[0] == 0 ? false : true, value[1] & 0xff,
                    parseByte(value[2]), parseByte(value[3]),
                    parseByte(value[4]), parseByte(value[5]));
            Message msg = handler.obtainMessage();
            msg.obj = light;
            msg.what = 13;
            msg.sendToTarget();
        }
        
        if (response.type.equals(ResponseType.DELAYTIMENOTIFICATION.value)) {
            Message msg = handler.obtainMessage();
            msg.what = 14;
            // Both bytes are masked to 0 to 255; a nonzero arg1 means enabled, and arg2 is the
            // delay the handler stores.
            msg.arg1 = response.getBytesValue()[0] & 0xff;
            msg.arg2 = response.getBytesValue()[1] & 0xff;
            msg.sendToTarget();
        } 
    }
    // 0xff marks an unset value and is read as 0
    private static int parseByte(byte value){
        // The hex text from ByteUtils.byteToHex is parsed in base 10, so the byte's hex digits are
        // read as decimal digits.
        return Integer.parseInt(ByteUtils.byteToHex(value == (byte)0xff ? 0 : value));
    }
    
    /**
     * Collects hex text between name frame 0 and frame 1; null when no name is in progress.
     */
    StringBuffer sb = null;
    
    /**
     * Taps counted within a 3-second window by connectionClick; runnable resets it.
     */
    int connectionClickCount = 0;
    
    private Runnable runnable = new Runnable() {
        public void run() {
            connectionClickCount = 0;
        }
    };
    
    /**
     * The first tap schedules the reset 3 seconds later; the sixth tap inside that window, and any
     * after it, shows the band row and its divider.
     */
    public void connectionClick(View view){
        if(connectionClickCount == 0){
            handler.postDelayed(runnable, 3000);
        }
        connectionClickCount++;
        if(connectionClickCount > 5){
        	findViewById(R.id.mi_band).setVisibility(View.VISIBLE);
        	findViewById(R.id.mi_band_line).setVisibility(View.VISIBLE);
        }
    }
    
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's request with data is handled; on success each token field is copied
        // out of the extras and the profile is fetched in the background.
        if(authRequestCode == requestCode && data != null) {
            if (AuthorizeActivity.RESULT_SUCCESS == resultCode){
                Bundle b = data.getExtras();
                this.accessToken = b.getString("access_token");
                this.expiresIn = b.getString("expires_in");
                this.authScope = b.getString("scope");
                this.authState = b.getString("state");
                this.tokenType = b.getString("token_type");
                this.macKey = b.getString("mac_key");
                this.macAlgorithm = b.getString("mac_algorithm");
                String result = "accessToken=" + accessToken + ",expiresIn=" + expiresIn + ",scope=" + authScope
                        + ",state=" + authState + ",tokenType=" + tokenType
                        + ",macKey=" + macKey 
                        + ",macAlogorithm=" + macAlgorithm;
                new UserProfileTask(this).execute();
            } else if (AuthorizeActivity.RESULT_FAIL == resultCode) {
                Toast.makeText(this, "auth failed",
                        Toast.LENGTH_SHORT).show();
            }  
        }  
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_account:  //个人帐户
        	String loginStr = accountSubText.getText().toString();
        	// The row text equals the login prompt only when no profile is shown, so it decides
        	// between starting authorization and offering logout.
        	if(loginStr.equalsIgnoreCase(getString(R.string.setting_login))){
        		MiStatInterface.recordCountEvent("loginScreen", "login_btn");
        		Bundle bundle = new Bundle();
                bundle.putString("extra_scope", "1");
                XiaomiOAuthorize.startGetAccessToken(this, miAppId, miWebUrl, bundle, authRequestCode);
        	}else{
        		//注销
        		ConfirmDialog dialog = ConfirmDialog.createOfType(this, 6);
        		dialog.setTitleText("注销");
        		dialog.setMessage("是否注销当前用户");
                // The right button logs out; the left one only closes the dialog.
                dialog.setRightButtonListener(new LogoutConfirmListener(this));
                dialog.setLeftButtonListener(new LogoutCancelListener(this));
                dialog.show();
        	}
            break;
        case R.id.my_lamp:  //命名显示对话框
        	ConfirmDialog dialog = ConfirmDialog.create(this);
        	// The dialog opens with the current name; RenameConfirmListener reads the edited text
        	// back from it.
        	dialog.setContent(device.getDeviceModel().getName());
            dialog.setRightButtonListener(new RenameConfirmListener(this));
            dialog.setLeftButtonListener(new RenameCancelListener(this));
            dialog.show();
	        break;
        case R.id.light_alarm:  //闹钟
        	MiStatInterface.recordCountEvent("settingScreen", "alarm_btn");
            startActivity(new Intent(this, LightAlarmActivity.class));
            break;
        case R.id.delay_light:  //延时关灯
           Intent intent = new Intent(this, DelaySetActivity.class);
           if(delayTime > 0 && delayTime<=30)
        	   intent.putExtra("delaytime", delayTime);
           startActivity(intent);
            break;
        case R.id.night_light:  //夜灯
            startActivity(new Intent(this, NightLightActivity.class));
            break;
        case R.id.setting_sw_update:  //软件升级
        	MiStatInterface.recordCountEvent("settingScreen", "sw_check_btn");
            // The row stays disabled until ManualAppUpdateCallback finishes, so repeated taps
            // cannot start parallel checks.
            v.setEnabled(false);
        	if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            HttpUtils client = new HttpUtils(5000);
            String url = "http://api.example/api/v1/android/update?token=" + SessionToken.accessToken();
            HttpMethod method = HttpMethod.GET;
            client.send(method, url, new ManualAppUpdateCallback(this, v));
            break;
        case R.id.fw_update:  //固件升级
        	
        	// FirmwareUpdateCallback dismisses this dialog on success and on failure.
        	if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        	Message msgg = handler.obtainMessage();
            msgg.what = 12;
            msgg.arg1 = 1;
            String urlg = "http://api.example/api/v1/firmware/update?token=" + SessionToken.accessToken();
            new HttpUtils(3000).send(HttpMethod.GET, urlg, new FirmwareUpdateCallback(this));

            break;
        case R.id.disconnect_bt:  //断开蓝牙连接
        	 ConfirmDialog.showPrompt(SettingsActivity.this, "确定要断开蓝牙连接吗?", null, null, null, new DisconnectConfirmListener(this));
        	 
            break;
        case R.id.unbind://解除绑定  
        	// In this dialog the left button carries the unbind action and its label.
        	ConfirmDialog unbindDialog = ConfirmDialog.createOfType(this, 1);
            unbindDialog.setLeftButtonListener(new UnbindConfirmListener(this));
            unbindDialog.setLeftButtonText(R.string.setting_unbind_btn_text);
            unbindDialog.show();
	        break;
        case R.id.mi_band://小米手环
        	// firmwareVersionCode is 0 until the lamp reports its version, so until then the
        	// prompt is shown and its button runs the firmware check through
        	// MiBandUpgradeListener.
        	if(firmwareVersionCode < 2218){
        		ConfirmDialog.showPrompt(this, "使用小米手环功能需要升级到最新固件", null, "升级固件", null, new MiBandUpgradeListener(this));
        		return;
        	}
        	startActivity(new Intent(SettingsActivity.this,MibandActivity.class));
            
        	break;
        case R.id.feedback:  //意见反馈
        	MiStatInterface.recordCountEvent("settingScreen", "feedback_btn");
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            // Fallback when package info cannot be read; otherwise name and code, e.g. "1.2(12)".
            String versionName = "9.9.9";
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCode = pinfo.versionCode;
                versionName = pinfo.versionName + "(" + versionCode + ")";
            } catch (Exception e) {
                e.printStackTrace();
            }
            feedbackIntent.putExtra("appVersion", versionName);
            feedbackIntent.putExtra("fwVersion", fwVersion);
            startActivity(feedbackIntent);
            break;
        case R.id.setting_recovery:   //恢复出厂设置
        	// As with unbind, the left button carries the reset action and its label.
        	ConfirmDialog  recoveryDialog= ConfirmDialog.createOfType(this, 2);
            recoveryDialog.setLeftButtonListener(new RecoveryConfirmListener(this));
            recoveryDialog.setLeftButtonText(R.string.recovery_btn_text);
            recoveryDialog.show();
            break;
        default:
            break;
        }
    }

    /** Made with the screen; it holds nothing. */
    static class SettingsActivityCallback {
        SettingsActivityCallback(SettingsActivity activity) {
        }
    }

    /**
     * 0: the screen is back, the lamp is asked for its version, name, night light and delay;
     * 3: version; 11: name; 13: night light; 14: delay (arg1 on, arg2 minutes).
     */
    static class SettingsHandler extends Handler {
        private final SettingsActivity activity;

        SettingsHandler(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // One editor per message, applied at the end even for messages that write nothing.
            SharedPreferences.Editor prefs = activity.deviceInfoPrefs.edit();
            switch (msg.what) {
            case 0:
                // Four query commands, each written separately with no arguments; the answers
                // arrive as notifications handled in cases 3, 11, 13 and 14.
                for (CommandType type : new CommandType[] { CommandType.VERSION, CommandType.NAME, CommandType.NIGHTLIGHTQUERY, CommandType.DELAYQUERY }) {
                    activity.device.write(ByteUtils.hexToBytes(new Command(type.code, new Object[0]).getValue()));
                }
                break;
            case 3:
                activity.fwVersion = (String) msg.obj;
                activity.fwUpdateSubText.setText(activity.fwVersion);
                // Also feeds the firmware update comparison and the band row's version gate.
                activity.firmwareVersionCode = parseVersion(activity.fwVersion);
                prefs.putString("fwversion", activity.fwVersion);
                break;
            case 11:
                activity.lampNameSubText.setText(activity.device.getDeviceModel().getName());
                break;
            case 13:
                CherryNightLight light = (CherryNightLight) msg.obj;
                // Two-digit time text, e.g. hour 22 and minute 0 give "22:00"; the end part
                // carries its own dash, so start and end join into a range, as onCreate relies on.
                String start = String.format("%02d:%02d", light.startHour, light.startMinute);
                String end = String.format("-%02d:%02d", light.endHour, light.endMinute);
                prefs.putBoolean("nlenable", light.enable).putInt("nlbrightness", light.brightness).putString("nlstart", start).putString("nlend", end);
                if (light.enable) {
                    activity.nightLightSubText.setText(start + end);
                } else {
                    activity.nightLightSubText.setText(R.string.night_light_disable);
                }
                break;
            case 14:
                activity.delayTime = msg.arg2;
                // When the delay is disabled the row keeps its previous text.
                prefs.putBoolean("dlenable", msg.arg1 != 0).putInt("dltime", msg.arg2);
                if (msg.arg1 != 0) {
                    activity.delayLightSubText.setText(activity.getResources().getString(R.string.delay_light_time, msg.arg2));
                }
                break;
            default:
                break;
            }
            // apply writes asynchronously, which is enough for a cache that is read on the next
            // onCreate.
            prefs.apply();
        }
    }

    /** The newest app on the server, {"data":{"version_code":n,"version":"name","url":"..."}}, or null. */
    static JSONObject newerApp(SettingsActivity activity, String result) {
        // Returns the data object only when its version_code is above the installed one; malformed
        // JSON or a missing key gives null, which callers treat as no update.
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return data.getInt("version_code") > getVersionCode(activity) ? data : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The update check on opening: a newer app shows in its row. */
    static class AppUpdateCallback extends RequestCallBack<String> {
        private final SettingsActivity activity;

        AppUpdateCallback(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onSuccess(ResponseInfo<String> responseInfo) {
            JSONObject newer = newerApp(activity, responseInfo.result);
            if (newer != null) {
                // Shows the server's version name with an arrow; nothing happens on failure or
                // when the app is up to date.
                activity.swUpdateSubText.setText(newer.optString("version") + " ↑");
            }
        }

        public void onFailure(HttpException error, String msg) {
        }
    }

    /** The update check asked for: offers the newer app's page, or says there is none. */
    static class ManualAppUpdateCallback extends RequestCallBack<String> {
        private final SettingsActivity activity;
        private final View view;

        ManualAppUpdateCallback(SettingsActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        public void onSuccess(ResponseInfo<String> responseInfo) {
            // done runs first on every outcome, re-enabling the row and closing the progress
            // dialog.
            done();
            final JSONObject newer = newerApp(activity, responseInfo.result);
            if (newer == null) {
                Toast.makeText(activity, R.string.sw_up_to_date, Toast.LENGTH_SHORT).show();
                return;
            }
            ConfirmDialog.showPrompt(activity, newer.optString("version"), null, activity.getString(R.string.fw_update_now), null, new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the server's url with whichever app handles ACTION_VIEW.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newer.optString("url"))));
                }
            });
        }

        public void onFailure(HttpException error, String msg) {
            done();
            Toast.makeText(activity, R.string.feedback_network_err, Toast.LENGTH_SHORT).show();
        }

        private void done() {
            view.setEnabled(true);
            activity.progressDialog.dismiss();
        }
    }

    /** The firmware check: a version newer than the lamp's opens the update screen. */
    static class FirmwareUpdateCallback extends RequestCallBack<String> {
        private final SettingsActivity activity;

        FirmwareUpdateCallback(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onSuccess(ResponseInfo<String> responseInfo) {
            activity.progressDialog.dismiss();
            try {
                JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
                // E.g. server "1.2.4" parses to 124; with the lamp at 123 the update screen opens,
                // and at 124 or more the up-to-date toast shows.
                if (parseVersion(data.getString("version")) <= activity.firmwareVersionCode) {
                    Toast.makeText(activity, R.string.fw_up_to_date, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bundle carries the version, plus fileurl and releasenote (empty when
                // absent), to FWUpdateActivity under fwinfo.
                Bundle info = new Bundle();
                info.putString("version", data.getString("version"));
                info.putString("fileurl", data.optString("fileurl"));
                info.putString("releasenote", data.optString("releasenote"));
                activity.startActivity(new Intent(activity, FWUpdateActivity.class).putExtra("fwinfo", info));
            } catch (JSONException e) {
                // A reply without a data object or a version is reported as up to date.
                Toast.makeText(activity, R.string.fw_up_to_date, Toast.LENGTH_SHORT).show();
            }
        }

        public void onFailure(HttpException error, String msg) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, R.string.feedback_network_err, Toast.LENGTH_SHORT).show();
        }
    }

    /** Signed in from the settings: the profile is fetched and stored, and the account row shows the name. */
    static class UserProfileTask extends AsyncTask<Void, Void, String> {
        private final SettingsActivity activity;

        UserProfileTask(SettingsActivity activity) {
            this.activity = activity;
        }

        protected String doInBackground(Void... params) {
            // Runs off the main thread; a null result means the fetch failed.
            return XiaomiOAuthorize.getProfile(activity.accessToken);
        }

        @Override
        protected void onPostExecute(String profile) {
            if (profile == null) {
                Toast.makeText(activity, "login failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // commit writes synchronously; the token is kept next to the profile so logout removes
            // both together.
            activity.userDataPrefs.edit().putString("userinfo", profile).putString("access_token", activity.accessToken).commit();
            try {
                activity.accountSubText.setText(new JSONObject(profile).getJSONObject("data").getString("miliaoNick"));
            } catch (JSONException e) {
                activity.accountSubText.setText(R.string.setting_login);
            }
        }
    }

    /** Log out: the stored profile and token go. */
    static class LogoutConfirmListener implements View.OnClickListener {
        private final SettingsActivity activity;

        LogoutConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Removes both keys so onCreate shows the login prompt next time, and updates the row
            // now.
            activity.userDataPrefs.edit().remove("userinfo").remove("access_token").commit();
            activity.accountSubText.setText(R.string.setting_login);
        }
    }

    /** Stay signed in. */
    static class LogoutCancelListener implements View.OnClickListener {
        private final SettingsActivity activity;

        LogoutCancelListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            
        }
    }

    /** Renames the lamp: the name goes in chunks of up to 13 bytes, the last one flagged 1. */
    static class RenameConfirmListener implements View.OnClickListener {
        private final SettingsActivity activity;

        RenameConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            String name = ((ConfirmDialog) v.getTag()).getContent();
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            // The start == 0 term sends one chunk even for an empty name, with length 0. A 20-byte
            // name goes out as 13 bytes flagged 00, then 7 bytes flagged 01.
            for (int start = 0; start < bytes.length || start == 0; start += 13) {
                int len = Math.min(13, bytes.length - start);
                byte[] chunk = new byte[len];
                System.arraycopy(bytes, start, chunk, 0, len);
                // Arguments are hex text: 00, the last-chunk flag (01 when this chunk reaches the
                // end), the length as two hex digits, then the chunk's hex.
                activity.device.write(ByteUtils.hexToBytes(new Command(CommandType.RENAME.code, new Object[] { "00", start + 13 >= bytes.length ? "01" : "00",
                        String.format("%02x", len), ByteUtils.bytesToHex(chunk) }).getValue()));
            }
            // The local name and the row update right away, without waiting for a reply.
            activity.device.getDeviceModel().setName(name);
            activity.lampNameSubText.setText(name);
        }
    }

    /** Keeps the name. */
    static class RenameCancelListener implements View.OnClickListener {
        private final SettingsActivity activity;

        RenameCancelListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            
        }
    }

    /** Disconnects the lamp and goes back to the "not connected" screen. */
    static class DisconnectConfirmListener implements View.OnClickListener {
        private final SettingsActivity activity;

        DisconnectConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Disconnects before leave clears the device list.
            activity.device.disconnect();
            activity.leave(8);
        }
    }

    /** Unbinds the lamp from this phone and offers to bind it again. */
    static class UnbindConfirmListener implements View.OnClickListener {
        private final SettingsActivity activity;

        UnbindConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // UNBIND is written before disconnecting so the command goes out on the open link;
            // leave then opens fragment type 3.
            activity.device.write(ByteUtils.hexToBytes(new Command(CommandType.UNBIND.code, new Object[0]).getValue()));
            activity.device.disconnect();
            activity.leave(3);
        }
    }

    /** Resets the lamp to its factory settings and offers to bind it again. */
    static class RecoveryConfirmListener implements View.OnClickListener {
        private final SettingsActivity activity;

        RecoveryConfirmListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Same order as unbind: RESET is written, then the link is closed, then fragment type
            // 5 opens.
            activity.device.write(ByteUtils.hexToBytes(new Command(CommandType.RESET.code, new Object[0]).getValue()));
            activity.device.disconnect();
            activity.leave(5);
        }
    }

    /** The band needs newer firmware: checks for it. */
    static class MiBandUpgradeListener implements View.OnClickListener {
        private final SettingsActivity activity;

        MiBandUpgradeListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Runs the fw_update row's click path directly, reusing its progress dialog and check.
            activity.onClick(activity.fwUpdateLayout);
        }
    }

    /** Closes the lamp screens for ContainerActivity's message of this type. */
    void leave(int fragmentType) {
        // Dropping every device means no stale device stays current; the cleared task leaves only
        // ContainerActivity.
        DeviceManager.getInstance().getDevices().clear();
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment_type", fragmentType);
        startActivity(intent);
        finish();
    }
}
