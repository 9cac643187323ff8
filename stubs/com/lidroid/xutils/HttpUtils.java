// Stand-in for xUtils' HttpUtils (not served): sends the request with OkHttp on its own thread and
// tells the callback on the main thread. The system property "cherry.server" (e.g.
// "http://127.0.0.1:8080"), read where each request is made, sends it to that server with its path
// and query kept; the addresses the code names stay as written.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.b.b.ae;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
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
		Request.Builder request = new Request.Builder().url(to(url));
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
			public void onResponse(final Response response) throws IOException {
				final String body = response.body().string();
				handler.post(new Runnable() {
					public void run() {
						if (response.isSuccessful()) {
							callback.onSuccess(new ResponseInfo<String>(response.code(), body));
						} else {
							// A failed status hands on the response body as msg, where xUtils
							// gives the status's reason phrase.
							callback.onFailure(new HttpException("HTTP " + response.code()), body);
						}
					}
				});
			}
		});
	}

	/** Fetches the url at once: the body to read, or an IOException. */
	public InputStream sendSync(HttpMethod method, String url) throws IOException {
		// The method argument is ignored and a GET is always sent, where xUtils sends the method
		// it is given.
		Response response = client.newCall(new Request.Builder().url(to(url)).build()).execute();
		if (!response.isSuccessful()) {
			throw new IOException("HTTP " + response.code());
		}
		return response.body().byteStream();
	}

	/** The url, on the server of "cherry.server" as the HTTP library's stand-in sends it. */
	private static HttpUrl to(String url) {
		return ae.to(HttpUrl.parse(url));
	}
}
