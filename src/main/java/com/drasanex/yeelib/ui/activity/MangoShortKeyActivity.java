/*
 * Shows and changes the short-key mode of a MangoDevice: focus (0), delay (1) or a chosen scene
 * (2). onCreate resolves the device from the intent extra, reads property 19 from its settings
 * (creating mode 0 if it is absent), binds the views and shows any stored scene name decoded from
 * Base64. Tapping focus or delay writes that mode into the property, sends it to the device and
 * redraws. Tapping the scene row opens SceneListActivity for a result, and onActivityResult stores
 * the picked name as Base64 of at most 32 characters and sends the scene with setShortKey. The
 * activity is registered as a status listener between onResume and onPause, but onStatusChange
 * does nothing.
 */
package com.drasanex.yeelib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.device.base.DeviceSettings;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.device.property.ShortKeyProperty;
import com.drasanex.yeelib.listeners.DeviceStatusListener;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.utils.Logger;

public class MangoShortKeyActivity extends BaseActivity implements DeviceStatusListener {
    private static final String TAG = MangoShortKeyActivity.class.getSimpleName();

    CommonTitleBar titleBar;

    LinearLayout focusModeLayout;
    LinearLayout delayModeLayout;
    LinearLayout diyModeLayout;

    ImageView focusMark;
    ImageView delayMark;
    ImageView diyMark;
    TextView focusText;
    TextView delayText;
    TextView diyText;
    TextView diySceneName;

    MangoDevice device;
    /**
     * -1 until onCreate reads or creates the property; updateModeView ignores any value other than
     * 0, 1 and 2.
     */
    int mode = -1;
    /**
     * Base64 form of the scene name, as stored in the short-key property.
     */
    private String encodedName;

    @Override
    public void onStatusChange(int what, DeviceSettings val) {
    }

    /**
     * Must run after setContentView. onCreate calls it only after mode is known, so the final
     * updateModeView shows the stored mode.
     */
    private void bindViews()
    {
        focusModeLayout = (LinearLayout)findViewById(R.id.layout_focus_mode);
        delayModeLayout = (LinearLayout)findViewById(R.id.layout_delay_mode);
        diyModeLayout = (LinearLayout)findViewById(R.id.layout_diy_mode);

        focusMark = (ImageView) findViewById(R.id.right_mark_of_focus_mode);
        delayMark = (ImageView) findViewById(R.id.right_mark_of_delay_mode);
        diyMark = (ImageView) findViewById(R.id.right_mark_of_diy);
        focusText = (TextView) findViewById(R.id.text_of_focus_mode);
        delayText = (TextView) findViewById(R.id.text_of_delay_mode);
        diyText = (TextView) findViewById(R.id.text_of_diy);
        diySceneName = (TextView) findViewById(R.id.diy_scene_name);
        diyModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MangoShortKeyActivity.this, SceneListActivity.class);
                // Request code 0 is the one onActivityResult handles.
                intent.putExtra("when_use_short_key", true);
                startActivityForResult(intent, 0);
            }
        });

        focusModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on onCreate having stored a ShortKeyProperty under key 19. The
                // property is changed in place and set back into the settings.
                ShortKeyProperty prop = (ShortKeyProperty) device.getSettings().getProperty(Integer.valueOf(19));
                prop.setMode(0);
                device.getSettings().setProperty(Integer.valueOf(19), prop);
                mode = 0;
                // Sends the new mode to the device; the checkmarks change only after the call
                // returns.
                device.setShortKeyMode(mode);
                updateModeView(mode);
            }
        });

        delayModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortKeyProperty prop = (ShortKeyProperty) device.getSettings().getProperty(Integer.valueOf(19));
                prop.setMode(1);
                device.getSettings().setProperty(Integer.valueOf(19), prop);
                mode = 1;
                device.setShortKeyMode(mode);
                updateModeView(mode);
            }
        });

        updateModeView(mode);
    }

    /**
     * Shows exactly one checkmark and highlights one label for modes 0 to 2. Mode 2 leaves the
     * scene name text alone, since its callers set that text.
     */
    private void updateModeView(int mode)
    {
        switch (mode)
        {
            case 0:
            {
                //Switch to focus mode;
                focusMark.setVisibility(View.VISIBLE);
                delayMark.setVisibility(View.INVISIBLE);
                diyMark.setVisibility(View.INVISIBLE);

                focusText.setTextColor(ContextCompat.getColor(this, R.color.mango_short_key_selected));
                delayText.setTextColor(ContextCompat.getColor(this, R.color.black_80_transparent));
                diyText.setTextColor(ContextCompat.getColor(this, R.color.black_80_transparent));

                // Outside scene mode no scene name is shown.
                diySceneName.setText("");
                break;
            }
            case 1:
            {
                //Switch to delay mode;
                focusMark.setVisibility(View.INVISIBLE);
                delayMark.setVisibility(View.VISIBLE);
                diyMark.setVisibility(View.INVISIBLE);

                focusText.setTextColor(ContextCompat.getColor(this, R.color.black_80_transparent));
                delayText.setTextColor(ContextCompat.getColor(this, R.color.mango_short_key_selected));
                diyText.setTextColor(ContextCompat.getColor(this, R.color.black_80_transparent));

                diySceneName.setText("");

                break;
            }
            case 2:
            {
                //Switch to diy mode;
                focusMark.setVisibility(View.INVISIBLE);
                delayMark.setVisibility(View.INVISIBLE);
                diyMark.setVisibility(View.VISIBLE);

                focusText.setTextColor(ContextCompat.getColor(this, R.color.black_80_transparent));
                delayText.setTextColor(ContextCompat.getColor(this, R.color.black_80_transparent));
                diyText.setTextColor(ContextCompat.getColor(this, R.color.mango_short_key_selected));

                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of data are checked, not resultCode.
        if (requestCode == 0)
        {
            if (data != null)
            {
                Bundle bundle = data.getExtras();
                // Bundle.getInt yields 0 when "scene" is absent.
                int sceneId = bundle.getInt("scene");
                Scene scene = SceneManager.getInstance().getScene(sceneId, device.getDeviceType());
                if (scene != null)
                {
                    mode = 2;
                    String name = scene.getName();
                    // Base64.DEFAULT appends a trailing newline, which counts towards the
                    // 32-character limit checked below.
                    String encodedName = Base64.encodeToString(name.getBytes(), Base64.DEFAULT);
                    // Counts characters, so trimming removes whole characters rather than bytes.
                    int len = name.length();

                    // Shorten the name until its encoded form fits in 32 characters
                    while (encodedName.length() > 32)
                    {
                        // Example with an ASCII name: 24 characters give 32 Base64 characters plus
                        // the newline, 33 in all. Trimming to 23 and then 22 still gives 33, and
                        // 21 gives 28 + 1 = 29, which stops the loop.
                        len--;
                        encodedName = Base64.encodeToString(name.substring(0, len).getBytes(), Base64.DEFAULT);
                    }

                    // The stored value is the trimmed encoding, while the label below shows the
                    // full name.
                    ShortKeyProperty prop = new ShortKeyProperty(2, encodedName);
                    device.getSettings().setProperty(Integer.valueOf(19), prop);
                    diySceneName.setText(name);
                    // Sends mode 2 together with the scene's params and settings and the encoded
                    // name.
                    device.setShortKey(mode, scene.getParams(), scene.getSettings(), prop.getValue());
                    updateModeView(mode);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_mango_short_key);
        DisplayUtils.setStatusBarStyle(true, this);
        final Intent intent = getIntent();
        if (!intent.hasExtra("com.drasanex.cherry.device_id"))
            Logger.log(TAG, "Activity has not device id", false);
        final String mac = intent.getStringExtra("com.drasanex.cherry.device_id");
        device = (MangoDevice) DeviceManager.getDevice(mac);

        if (device == null) {
            Log.d(TAG, "device is null");
            finish();
            return;
        } else {
            titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
            titleBar.init(getString(R.string.short_key_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            titleBar.setTitleTextSize(16);
        }

        // An existing property decides the mode; for mode 2 its value holds the encoded scene name
        // to show.
        ShortKeyProperty prop = (ShortKeyProperty) device.getSettings().getProperty(Integer.valueOf(19));
        if (prop != null) {
            mode = prop.getMode();
            bindViews();
            diySceneName.setText("");
            if (mode == 2)
            {
                encodedName = prop.getValue();
                if (encodedName != null)
                {
                    // Decodes with the platform charset, the same one getBytes used when the name
                    // was encoded.
                    diySceneName.setText(new String(Base64.decode(encodedName.getBytes(), Base64.DEFAULT)));
                }
            }
        }
        else
        {
            // With no property yet, mode 0 and an empty name are stored, so the click handlers
            // always find a property under key 19.
            mode = 0;
            encodedName = "";
            device.getSettings().setProperty(Integer.valueOf(19), new ShortKeyProperty(mode, encodedName));
            bindViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so status updates reach this activity only
        // while it is in the foreground.
        device.unregisterStatusListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        device.registerStatusListener((DeviceStatusListener) this);
    }

}
