// Stand-in for xUtils' HttpUtils (not served): sends the request with OkHttp on its own thread and
// tells the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	private final OkHttpClient client = new OkHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeoutMillis) {
		client.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callback) {
		send(method, url, null, callback);
	}

	public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callback) {
		Request.Builder request = new Request.Builder().url(url);
		if (method == HttpMethod.POST) {
			request.post(RequestBody.create(params == null ? null : MediaType.parse(params.contentType), params == null ? new byte[0] : params.body));
		}
		client.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, final IOException e) {
				handler.post(new Runnable() {
					public void run() {
						callback.onFailure(new HttpException(e.toString()), e.toString());
					}
				});
			}

			@Override
			public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
				final String body = response.body().string();
				handler.post(new Runnable() {
					public void run() {
						if (response.isSuccessful()) {
							callback.onSuccess(new ResponseInfo<String>(response.code(), body));
						} else {
							callback.onFailure(new HttpException("HTTP " + response.code()), body);
						}
					}
				});
			}
		});
	}
}
