/*
 * Lets the user send feedback text with an optional contact and keeps both as a draft in
 * preferences named after the class. send validates the text, checks the network and posts a JSON
 * body with app, firmware and device details to a feedback API, with the session token in the
 * query. FeedbackSendCallback clears the draft and closes on success, or reports a network error
 * on failure. FeedbackHandler shows the hint for empty content.
 */
package com.drasanex.cherry.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanex.cherry.utils.CherryUtils;
import com.drasanex.cherry.utils.SessionToken;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.drasanex.cherry.CherryApplication;
import com.drasanex.cherry.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FeedbackActivity extends Activity {
   private String appVersion;
   private String content;
   EditText contactInput;
   EditText contentInput;
   private String contact;
   private String firmwareVersion;
   Handler handler;
   ProgressDialog progressDialog;
   SharedPreferences prefs;
   private TextView sendButton;

   /**
    * Defaults only: onCreate overwrites both versions from the extras, so a missing "appVersion"
    * ends up "0.1.0", not the "1.0.0" set here.
    */
   public FeedbackActivity() {
      this.firmwareVersion = "2.0.08";
      this.contact = "";
      this.content = "";
      this.appVersion = "1.0.0";
      this.handler = new FeedbackHandler(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(Build.VERSION.SDK_INT >= 19) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }

      CherryUtils.setDarkStatusBarText(true, this);
      this.setContentView(R.layout.screen_feedback);
      ((TextView)this.findViewById(R.id.header_title_text)).setText(R.string.feedback);
      this.sendButton = (TextView)this.findViewById(R.id.header_right_btn);
      this.sendButton.setText(R.string.feedback_send);
      this.sendButton.setVisibility(View.GONE);
      this.sendButton.setTextColor(this.getResources().getColor(R.color.text_white));
      this.contactInput = (EditText)this.findViewById(R.id.setting_feedback_contact);
      this.contentInput = (EditText)this.findViewById(R.id.setting_feedback_info);
      this.firmwareVersion = this.getIntent().getStringExtra("fwVersion");
      this.appVersion = this.getIntent().getStringExtra("appVersion");
      if(this.firmwareVersion == null) {
         this.firmwareVersion = "2.0.08";
      }

      if(this.appVersion == null) {
         this.appVersion = "0.1.0";
      }

      this.findViewById(R.id.header_left_btn).setOnClickListener(new FeedbackBackClickListener(this));
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setMessage("正在发送...");
      this.progressDialog.setCancelable(false);
      // The preference file takes the class's simple name and holds the draft under "content" and
      // "contact".
      this.prefs = this.getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE);
      this.content = this.prefs.getString("content", "");
      this.contact = this.prefs.getString("contact", "");
      // Only non-empty saved values are put back, so the layout's hints show otherwise.
      if(!this.content.equals("")) {
         this.contentInput.setText(this.content);
      }

      if(!this.contact.equals("")) {
         this.contactInput.setText(this.contact);
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      // The draft stays for the next open, however the screen is left.
      this.prefs.edit().putString("content", this.contentInput.getText().toString()).putString("contact", this.contactInput.getText().toString()).commit();
      MiStatInterface.recordPageEnd();
   }

   @Override
   protected void onResume() {
      super.onResume();
      MiStatInterface.recordPageStart(this, this.getClass().getSimpleName());
   }

   public void send(View view) {
      // The button stays disabled until one of the paths below, or the callback, enables it again,
      // which blocks repeat sends.
      view.setEnabled(false);
      this.contact = this.contactInput.getText().toString();
      this.content = this.contentInput.getText().toString();
      // Only zero length counts as empty; text made of spaces is sent.
      if(this.content.length() <= 0) {
         this.handler.sendEmptyMessage(9);
         view.setEnabled(true);
      } else {
         if(!this.progressDialog.isShowing()) {
            this.progressDialog.show();
         }

         // The draft is saved before the network check, so it survives a failed or skipped send.
         this.prefs.edit().putString("content", this.content).putString("contact", this.contact).commit();
         ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService("connectivity");
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         // Without an available active network no request is made; the user sees the network error
         // and can retry.
         if(networkInfo != null && networkInfo.isAvailable()) {
            HttpUtils httpClient = new HttpUtils();
            // The session token is appended to the query for each request.
            String url = "https://api.example/api/v1/feedback/?token=" + SessionToken.accessToken();
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams("utf-8");

            try {
               // The body carries client, app and firmware versions, the text, the contact, app
               // model and uuid, and phone model and OS version.
               JsonObject body = new JsonObject();
               body.addProperty("client", "android");
               body.addProperty("app", this.appVersion);
               body.addProperty("firmware", this.firmwareVersion);
               body.addProperty("content", this.content);
               body.addProperty("contact", this.contact);
               body.addProperty("app_model", "cherry");
               body.addProperty("app_uuid", CherryApplication.appUuid);
               body.addProperty("phone_model", Build.MODEL);
               body.addProperty("os_version", Build.VERSION.RELEASE);
               String json = body.toString();
               String valueLog = "value = " + new String(json.getBytes(), "utf-8");
               StringEntity entity = new StringEntity(new String(json.getBytes(), "utf-8"), "utf-8");
               params.a(entity);
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }

            // POST runs asynchronously; the callback gets the button so it can re-enable it.
            httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new FeedbackSendCallback(this, view));
         } else {
            Toast.makeText(this, this.getResources().getString(R.string.feedback_network_err), Toast.LENGTH_SHORT).show();
            view.setEnabled(true);
            if(this.progressDialog.isShowing()) {
               this.progressDialog.dismiss();
            }
         }
      }

   }

   /** Back. */
   static class FeedbackBackClickListener implements View.OnClickListener {
      private final FeedbackActivity activity;

      FeedbackBackClickListener(FeedbackActivity activity) {
         this.activity = activity;
      }

      public void onClick(View v) {
         activity.finish();
      }
   }

   /** 9: there is nothing to send. */
   static class FeedbackHandler extends Handler {
      private final FeedbackActivity activity;

      FeedbackHandler(FeedbackActivity activity) {
         this.activity = activity;
      }

      @Override
      public void handleMessage(Message msg) {
         // 9 is the only message code used, sent by send for empty content.
         if (msg.what == 9) {
            Toast.makeText(activity, activity.getResources().getString(R.string.feedback_info), Toast.LENGTH_SHORT).show();
         }
      }
   }

   /** The server's answer: the draft goes once it was taken; the send button comes back either way. */
   static class FeedbackSendCallback extends RequestCallBack<String> {
      private final FeedbackActivity activity;
      private final View view;

      FeedbackSendCallback(FeedbackActivity activity, View view) {
         this.activity = activity;
         this.view = view;
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
         view.setEnabled(true);
         activity.progressDialog.dismiss();
         // clear() removes both draft keys. The fields are then emptied because finish leads to
         // onPause, which would otherwise save the sent text again as a draft.
         activity.prefs.edit().clear().commit();
         activity.contentInput.setText("");
         activity.contactInput.setText("");
         activity.finish();
      }

      @Override
      public void onFailure(HttpException error, String msg) {
         // The draft is kept, so the text is still there on the next attempt.
         view.setEnabled(true);
         activity.progressDialog.dismiss();
         Toast.makeText(activity, activity.getResources().getString(R.string.feedback_network_err), Toast.LENGTH_SHORT).show();
      }
   }
}
