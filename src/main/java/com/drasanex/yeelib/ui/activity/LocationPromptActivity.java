/*
 * Shows a single location prompt chosen by the "LOCATION_PROMPT_INDEX" extra and closes once the
 * user has handled it. Index 0 closes at once, 1 shows the permission dialog, and any other value
 * shows the location-services dialog (2 also marks the permission as granted). In the permission
 * dialog, the right button requests coarse location. onRequestPermissionsResult then finishes, or,
 * when the permission is granted but neither the GPS nor the network provider is on, moves on to
 * the services dialog. Both dialogs carry a "don't ask" checkbox whose state finish writes to
 * preferences.
 */
package com.drasanex.yeelib.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.ui.widget.LoadingDialog;

public class LocationPromptActivity extends BaseActivity {
    /**
     * Opened in onCreate; finish writes to it, so finish relies on onCreate having set it first.
     */
    SharedPreferences prefs;

    /**
     * Loaded from the "checked" preference, changed by either dialog's checkbox and saved in
     * finish.
     */
    boolean noPromptChecked = false;
    /**
     * Set for prompt type 2 and after a granted request.
     */
    private boolean permissionGranted = false;
    private int promptType;
    /**
     * Set just before the permission request so that the dismiss listener leaves closing to
     * onRequestPermissionsResult.
     */
    private boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        initWindow();
        // set content view.
        setContentView(R.layout.activity_device_offline_prompt);

        // inject view.
        ButterFork.bind(this);

        prefs = AppManager.appContext.getSharedPreferences("dont_ask_location_tip", MODE_PRIVATE);
        noPromptChecked = prefs.getBoolean("checked", false);

        // An absent extra reads as 0, which closes the activity straight away.
        promptType = getIntent().getIntExtra("LOCATION_PROMPT_INDEX", 0);
        if (promptType == 0)
            finish();
        else {
            if (promptType == 2)
                permissionGranted = true;
            if (promptType == 1)
                showPermissionPrompt();
            else
                showServicePrompt();
        }
    }

    /**
     * The checkbox state is saved with apply(), which writes asynchronously. The transition
     * override uses no enter animation and device_prompt_finish_anim for the exit, replacing the
     * default exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        prefs.edit().putBoolean("checked", noPromptChecked).apply();
        this.overridePendingTransition(0, R.anim.device_prompt_finish_anim);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void showPermissionPrompt() {
        View layout = View.inflate(this, R.layout.location_permission_prompt, null);
        TextView text = (TextView) layout.findViewById(R.id.location_prompt_content);
        String value = getResources().getString(R.string.dialog_location_permission_message);
        text.setText(value);
        if (layout != null) {
            // The dialog is built empty; the inflated layout becomes its content below.
            final LoadingDialog customDialog = new LoadingDialog.Builder(this).create();
            // Closing the dialog ends the activity, except after a permission request, whose
            // result ends it instead.
            customDialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing by the left button ends the activity; after a request, the
                    // permission result ends it instead.
                    if (!permissionRequested)
                        finish();
                }
            });

            Button btn = (Button) layout.findViewById(R.id.btn_left);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            btn = (Button) layout.findViewById(R.id.btn_right);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must come before dismiss so the dismiss listener sees the request as
                    // pending.
                    permissionRequested = true;
                    // Request code 0 is the case onRequestPermissionsResult handles; any other
                    // code simply finishes.
                    ActivityCompat.requestPermissions(LocationPromptActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    customDialog.dismiss();
                }
            });

            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box_no_prompt);
            checkBox.setChecked(noPromptChecked);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.d("LogLocation", "enable noprompt");
                    } else {
                        Log.d("LogLocation", "disable noprompt");
                    }
                    LocationPromptActivity.this.noPromptChecked = isChecked;
                }
            });

            customDialog.setCustomView(layout);
            // Non-cancelable, so the dialog is meant to close only through its two buttons.
            customDialog.setCancelable(false);
            customDialog.show();
        } else {
            finish();
        }
    }

    private void showServicePrompt() {
        View layout = View.inflate(this, R.layout.location_service_prompt, null);
        if (layout != null) {
            final LoadingDialog customDialog = new LoadingDialog.Builder(this).create();
            // Any close of the services dialog ends the activity, including right after the
            // settings screen is opened.
            customDialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            Button btn = (Button) layout.findViewById(R.id.btn_left);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            btn = (Button) layout.findViewById(R.id.btn_right);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings screen is started before the dismiss, and the finish that
                    // follows closes only this prompt.
                    openLocationSettings();
                    customDialog.dismiss();
                }
            });

            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box_no_prompt);
            checkBox.setChecked(noPromptChecked);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.d("LogLocation", "enable noprompt");
                    } else {
                        Log.d("LogLocation", "disable noprompt");
                    }
                    LocationPromptActivity.this.noPromptChecked = isChecked;
                }
            });

            customDialog.setCustomView(layout);
            customDialog.setCancelable(false);
            customDialog.show();
        }
        else {
            finish();
        }
    }

    final void openLocationSettings() {
        // Opens the system location-source settings screen.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0: {
                // An empty result array, such as for an interrupted request, closes the activity.
                if (grantResults.length > 0)
                {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        permissionGranted = true;
                        LocationManager manager = (LocationManager)this.getSystemService(LOCATION_SERVICE);
                        // Granted but with both providers off means the services prompt is still
                        // needed; with either provider on there is nothing left to ask.
                        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        {
                            finish();
                        }
                        else
                            showServicePrompt();
                    }
                    else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                    {
                        finish();
                    }
                }
                else
                    finish();
                break;
            }

            default: {
                finish();
            }
        }
    }
}
