package com.drasanex.yeelib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.utils.Logger;
import com.drasanex.yeelib.utils.TokenUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;

/** The signed-in user's feedback, sent to the app's server; the screen closes once it is taken. */
public class FeedbackActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((CommonTitleBar) findViewById(R.id.title_bar)).init(getString(R.string.feedback_title), v -> finish(), null);
        EditText content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(v -> send(content.getText().toString()));
    }

    private void send(String content) {
        String body = new JSONObject(Collections.singletonMap("content", content)).toString();
        Request request = new Request.Builder().url(Logger.SERVER_URL + "feedback/?token=" + TokenUtils.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(() -> showToast(getString(R.string.check_network)));
            }

            @Override
            public void onResponse(Response response) {
                boolean taken = response.isSuccessful();
                handler.post(() -> {
                    showToast(getString(taken ? R.string.feedback_sent : R.string.check_network));
                    if (taken) finish();
                });
            }
        });
    }
}
