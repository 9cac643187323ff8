/*
 * Shows a watch screen that first logs in through the phone and then pages vertically through the
 * known devices. onCreate stores the application context on DrasanexGoogleApiManager, inflates the
 * round or square layout through the stub and queues MSG_SEND_LOGIN, which sends "/login" up to
 * three times, three seconds apart, before switching to the retry view. AccountManager reports the
 * result through onLogin or onLogout, and WearDeviceManager reports list changes through
 * onDeviceListChanged, which rebuilds the pager pages. Both listeners are registered once the
 * layout exists and again in onResume, and are removed in onPause. A page listener shows or hides
 * the up and down arrows from the current row and the device count.
 */
package com.melvonix.drasanex.wear.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.melvonix.drasanex.wear.managers.AccountManager;
import com.melvonix.drasanex.wear.managers.WearDeviceManager;
import com.melvonix.drasanex.wear.managers.DrasanexGoogleApiManager;
import com.melvonix.drasanex.wear.ui.adapter.WearDeviceAdapter;

public class WearLaunchActivity extends Activity implements
            AccountManager.userLoginListener, WearDeviceManager.DeviceListChangeListener {

    private ImageView mLoginImage;
    private TextView mLoginText;

    private GridViewPager mDeviceListView;

    private FrameLayout mLoginView;
    private ImageView mUpView;
    private ImageView mDownView;

    private static final int MSG_SEND_LOGIN = 1;

    private String[] mPowerOnStrings = {"开灯", "开", "打开", "开启", "开开", "打开灯"};
    private String[] mPowerOffStrings = {"关灯", "关", "关闭", "熄灭", "关闭灯"};
    private String[] mBrightUpStrings = {"增加亮度", "亮一些", "变亮", "增大亮度", "太暗了"};
    private String[] mBrightDownStrings = {"减小亮度", "暗一些", "变暗", "太亮了", "暗点"};

    private String mRecordingDeviceId;

    /**
     * Row last reported by onPageScrolled, read by the arrow logic; it is -1 until the pager first
     * reports a scroll.
     */
    private int mPagePosition = -1;

    /**
     * Set in onCreate and cleared by the first onPageScrolled, so the arrows are computed once for
     * the first page without waiting for the user to drag.
     */
    private boolean bFirstLogin = false;

    /**
     * Number of "/login" sends in the current retry chain; tapping the login view sets it back to
     * 0.
     */
    private int triedCount = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the main thread.
     */
    private Handler myHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SEND_LOGIN:
                    // retry the login request a few times before giving up
                    if(triedCount < 3) {
                        DrasanexGoogleApiManager.getInstance().sendMessage("/login",null);
                        // The next attempt is queued before this one is counted: starting from 0,
                        // sends go out at about 0, 3 and 6 seconds, and the message at 9 seconds
                        // finds 3 and calls onLogout.
                        sendEmptyMessageDelayed(MSG_SEND_LOGIN, 3000);
                        triedCount++;
                    }else{
                        // No further message is queued on this path, so the retry chain ends here
                        // until the login view is tapped.
                        onLogout();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is stored rather than the activity, so this static field does
        // not keep the activity alive after it is destroyed.
        DrasanexGoogleApiManager.mContext = getApplicationContext();
        DrasanexGoogleApiManager.getInstance();

        setContentView(R.layout.activity_main);

        bFirstLogin = true;

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The view fields stay null until this callback runs, and onLogin, onLogout and
        // onDeviceListChanged dereference them, so the listeners are registered at its end.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

                mLoginView = (FrameLayout)findViewById(R.id.login_view);
                mLoginImage = (ImageView)findViewById(R.id.wear_login_image_info);
                mLoginText = (TextView)stub.findViewById(R.id.wear_login_text_info);
                mUpView = (ImageView)findViewById(R.id.arrow_up);
                mDownView = (ImageView)findViewById(R.id.arrow_down);

                mLoginImage.setImageResource(R.drawable.icon_drasanex_wear_conneting);
                mLoginText.setText(R.string.wear_connecting_to_phone);

                mDeviceListView = (GridViewPager)findViewById(R.id.device_list);
                // The pager stays hidden behind the login view until onLogin makes it visible.
                mDeviceListView.setVisibility(View.INVISIBLE);
                mDeviceListView.setAdapter(new WearDeviceAdapter(getApplicationContext()));

                mLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pending retries are removed before the restart so two retry chains never
                        // run at once, and the count restarts so three fresh attempts are made.
                        triedCount = 0;
                        myHander.removeMessages(MSG_SEND_LOGIN);
                        myHander.sendEmptyMessage(MSG_SEND_LOGIN);
                    }
                });

                mDeviceListView.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, int i1, float v, float v1, int i2, int i3) {

                        // The first argument is the row, which is the device index because each
                        // row has one column.
                        mPagePosition = i;

                        if(bFirstLogin){
                            // Feeds an idle state into the arrow logic once, so the first page
                            // gets its arrows as soon as the pager reports any scroll.
                            onPageScrollStateChanged(GridViewPager.SCROLL_STATE_IDLE);
                            bFirstLogin = false;
                        }

                    }

                    @Override
                    public void onPageSelected(int i, int i1) {
                        Log.d("WEAR_DEVICE", "onPageSelected i = " + i + " , i1 = "+ i1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        boolean bShowUpView = false;
                        boolean bShowDownView = false;

                        int deviceCount = WearDeviceManager.getInstance().getDeviceCount();

                        if(state == GridViewPager.SCROLL_STATE_DRAGGING){
                            bShowUpView = false;
                            bShowDownView = false;
                        }else{
                            // With 3 devices, row 0 shows only the down arrow, row 2 only the up
                            // arrow and row 1 both; a single device shows neither, and both stay
                            // hidden while dragging.
                            if(deviceCount == 1){
                                bShowDownView = false;
                                bShowUpView = false;
                            }else if(mPagePosition == 0){
                                bShowDownView = true;
                                bShowUpView = false;
                            }else if(mPagePosition == deviceCount -1){
                                bShowUpView = true;
                                bShowDownView = false;
                            }else{
                                bShowUpView = true;
                                bShowDownView = true;
                            }
                        }

                        final boolean showUp = bShowUpView;
                        final boolean showDown = bShowDownView;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(showUp){
                                    mUpView.setVisibility(View.VISIBLE);
                                }else{
                                    mUpView.setVisibility(View.INVISIBLE);
                                }

                                if(showDown){
                                    mDownView.setVisibility(View.VISIBLE);
                                }else{
                                    mDownView.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                });

                AccountManager.getInstance().registerLoginListener(WearLaunchActivity.this);
                WearDeviceManager.getInstance().registerDeviceListChangeListener(WearLaunchActivity.this);
            }
        });
        // The first login request goes out immediately, without waiting for the stub to inflate.
        myHander.sendEmptyMessage(MSG_SEND_LOGIN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the stub has inflated, onLayoutInflated registers them.
        if (mLoginView != null) {
            AccountManager.getInstance().registerLoginListener(this);
            WearDeviceManager.getInstance().registerDeviceListChangeListener(this);
        }
    }

    @Override
    protected void onPause() {
        AccountManager.getInstance().unregisterLoginListener();
        WearDeviceManager.getInstance().unregisterDeviceListChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued retries are dropped so the handler does not send "/login" or call onLogout after
        // the activity is gone.
        myHander.removeMessages(MSG_SEND_LOGIN);
    }

    @Override
    public void onLogin() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("WEAR_DEVICE", "set device list adapter");
                mLoginImage.setVisibility(View.INVISIBLE);
                mDeviceListView.setVisibility(View.VISIBLE);
                mLoginText.setVisibility(View.INVISIBLE);
                mLoginView.setVisibility(View.GONE);


            }
        });

        // Stops the retry chain so a queued message cannot send "/login" again or switch back to
        // the retry view after a successful login.
        myHander.removeMessages(MSG_SEND_LOGIN);

        //发送/device_list
        DrasanexGoogleApiManager.getInstance().sendMessage("/device_list", null);

    }

    @Override
    public void onLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoginView.setVisibility(View.VISIBLE);
                mLoginImage.setVisibility(View.VISIBLE);
                mLoginText.setVisibility(View.VISIBLE);
                // The retry icon and text tell the user to tap, which the login view's click
                // listener turns into a new retry chain.
                mLoginImage.setImageResource(R.drawable.icon_drasanex_wear_retry);
                mDeviceListView.setVisibility(View.INVISIBLE);
                mLoginText.setText(R.string.wear_not_connected_retry);

                // The arrows are hidden because the pager they belong to is no longer visible.
                mUpView.setVisibility(View.INVISIBLE);
                mDownView.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public void onDeviceListChanged() {
        //设备列表变化，刷新设备View
        Log.d("WEAR_DEVICE", "onDeviceListChanged !");

        //add or remove card
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because the adapter's getItemPosition returns POSITION_NONE, this call makes the
                // pager drop every page and rebuild it from the current device list.
                mDeviceListView.getAdapter().notifyDataSetChanged();
            }
        });
    }


}
