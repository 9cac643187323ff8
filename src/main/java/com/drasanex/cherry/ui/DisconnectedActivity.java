/*
 * Shows a disconnected screen whose title, info line and button text can each be replaced through
 * the "title", "info" and "btn_text" extras, and logs page start and end with MiStat. Its research
 * action restarts ContainerActivity on the search screen.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.R;

public class DisconnectedActivity extends Activity {
   private TextView connectButton;
   private TextView infoText;
   private TextView titleText;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // On API 19 and up both the status and navigation bars are made translucent.
      if(Build.VERSION.SDK_INT >= 19) {
         Window window = this.getWindow();
         window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      }

      this.setContentView(R.layout.activity_disconnected);
      this.connectButton = (TextView)this.findViewById(R.id.no_connect_btn);
      this.titleText = (TextView)this.findViewById(R.id.no_connect_title);
      this.infoText = (TextView)this.findViewById(R.id.no_connect_title_info);
      String intentLog = "rebind intent = " + this.getIntent().toURI();
      String title = this.getIntent().getStringExtra("title");
      String info = this.getIntent().getStringExtra("info");
      String buttonText = this.getIntent().getStringExtra("btn_text");
      // An absent extra leaves the layout's own text in place; the same holds for info and the
      // button.
      if(title != null) {
         this.titleText.setText(title);
      }

      if(info != null) {
         this.infoText.setText(info);
      }

      if(buttonText != null) {
         this.connectButton.setText(buttonText);
      }

   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Closes the page view opened in onResume, so each visit is timed from resume to pause.
      MiStatInterface.recordPageEnd();
   }

   @Override
   protected void onResume() {
      super.onResume();
      MiStatInterface.recordPageStart(this, this.getClass().getSimpleName());
   }

   /**
    * Reopens ContainerActivity on search (type 7) in a fresh task.
    */
   public void research(View view) {
      Intent intent = new Intent(this, ContainerActivity.class);
      intent.putExtra("fragment_type", 7);
      // Clearing the task removes this screen and anything under it, so ContainerActivity starts
      // as the only activity. Its onCreate then dispatches type 7 and shows search.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.startActivity(intent);
      this.finish();
   }
}
