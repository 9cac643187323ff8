/*
 * Shows a firmware update offer read from the "fwinfo" bundle: version text and release note.
 * fwUpdate hands the version and file URL to UpdateProgressActivity and closes. While open, the
 * activity listens to DeviceManager responses. A version notification is decoded to a string,
 * posted to a main-looper handler and saved as "fwversion" in the "deviceinfo" preferences. The
 * listener is added in onCreate and removed in onDestroy.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;
import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.common.bluetooth.core.DeviceManager;
import com.drasanex.common.listener.ResponseListener;
import com.drasanex.common.models.Response;
import com.drasanex.common.models.type.ResponseType;
import com.drasanex.common.utils.ByteUtils;

public class FWUpdateActivity extends Activity implements ResponseListener {
   private String fileUrl;
   /**
    * Bound to the main looper, so saving happens on the main thread whatever thread onResponse
    * runs on.
    */
   private Handler handler = new FWUpdateHandler(this, Looper.getMainLooper());
   private TextView lastVersionInfoText;
   private TextView lastVersionText;
   /**
    * Replaced in onCreate by the bundle's version before any update can start.
    */
   private String version = "1.0.00";

   @Override
   public final void onResponse(Response response) {
      // Only version notifications are handled; the bytes become a string and travel as the
      // message object.
      if(response.type.equals(ResponseType.VERSIONNOTIFICATION.value)) {
         Message message = this.handler.obtainMessage();
         message.obj = ByteUtils.bytesToString(response.getBytesValue());
         message.sendToTarget();
      }

   }

   public void fwUpdate(View view) {
      Intent intent = new Intent(this, UpdateProgressActivity.class);
      String versionLog = "put data version = " + this.version;
      // The version and file URL taken from "fwinfo" are what UpdateProgressActivity receives
      // under "version" and "fileurl".
      intent.putExtra("version", this.version);
      intent.putExtra("fileurl", this.fileUrl);
      this.startActivity(intent);
      this.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(Build.VERSION.SDK_INT >= 19) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }

      this.setContentView(R.layout.activity_fwupdate);
      ((TextView)this.findViewById(R.id.header_title_text)).setText(R.string.fw_update);
      this.findViewById(R.id.header_left_btn).setOnClickListener(new FWUpdateBackClickListener(this));
      // The launching intent must carry the "fwinfo" bundle with "fileurl", "version" and
      // "releasenote"; the screen reads all three here.
      Bundle fwInfo = this.getIntent().getBundleExtra("fwinfo");
      this.fileUrl = fwInfo.getString("fileurl");
      this.version = fwInfo.getString("version");
      String versionLog = "parent get version = " + this.version;
      this.lastVersionText = (TextView)this.findViewById(R.id.fw_last_version);
      this.lastVersionInfoText = (TextView)this.findViewById(R.id.fw_last_version_info);
      Object[] formatArgs = new Object[]{this.version};
      // The new version is filled into the version resource string for display.
      String versionText = String.format(this.getResources().getString(R.string.fw_new_version), formatArgs);
      this.lastVersionText.setText(versionText);
      this.lastVersionInfoText.setText(fwInfo.getString("releasenote"));
      this.findViewById(R.id.btn_update);
      DeviceManager.getInstance().getCurrentDevice();
      DeviceManager.getInstance().addListener(this);
      CherryUtils.setDarkStatusBarText(true, this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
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
      MiStatInterface.recordPageStart(this, this.getClass().getSimpleName());
   }

   /** Back. */
   static class FWUpdateBackClickListener implements View.OnClickListener {
      private final FWUpdateActivity activity;

      FWUpdateBackClickListener(FWUpdateActivity activity) {
         this.activity = activity;
      }

      public void onClick(View v) {
         activity.finish();
      }
   }

   /** The lamp's version: kept as the known firmware version. */
   static class FWUpdateHandler extends Handler {
      private final FWUpdateActivity activity;

      FWUpdateHandler(FWUpdateActivity activity, Looper looper) {
         super(looper);
         this.activity = activity;
      }

      @Override
      public void handleMessage(Message msg) {
         // The string from onResponse overwrites any earlier "fwversion" value.
         activity.getSharedPreferences("deviceinfo", MODE_PRIVATE).edit().putString("fwversion", (String) msg.obj).apply();
      }
   }
}
