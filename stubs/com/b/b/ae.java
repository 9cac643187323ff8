// Stand-in for the obfuscated HTTP library's client (OkHttp 2's OkHttpClient), handing on to the
// served com.squareup.okhttp.OkHttpClient. The system property "cherry.server" (for example
// "http://127.0.0.1:8080"), read where each request is made, sends every request to that server
// with its path and query kept; the addresses the code names stay as written.
package com.b.b;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

public class ae {
    private final OkHttpClient client = new OkHttpClient();

    public void a(boolean followRedirects) {
        client.setFollowRedirects(followRedirects);
    }

    public void a(long timeout, TimeUnit unit) {
        client.setConnectTimeout(timeout, unit);
    }

    public void b(long timeout, TimeUnit unit) {
        client.setReadTimeout(timeout, unit);
    }

    public void c(long timeout, TimeUnit unit) {
        client.setWriteTimeout(timeout, unit);
    }

    public void a(CookieHandler handler) {
        client.setCookieHandler(handler);
    }

    public CookieHandler f() {
        return client.getCookieHandler();
    }

    public Call a(final ah request) {
        Request r = request.request;
        return new Call(client.newCall(r.newBuilder().url(to(r.httpUrl())).build()), request);
    }

    /** The url as named, or on the server of "cherry.server" when that is set, with its path and query kept. */
    public static HttpUrl to(HttpUrl named) {
        String server = System.getProperty("cherry.server");
        if (server == null || server.isEmpty()) {
            return named;
        }
        HttpUrl to = HttpUrl.parse(server);
        return named.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    /** One request, made at once or queued. */
    public static class Call {
        private final com.squareup.okhttp.Call call;
        private final ah request;

        Call(com.squareup.okhttp.Call call, ah request) {
            this.call = call;
            this.request = request;
        }

        public al a() throws IOException {
            return new al(call.execute());
        }

        public void a(final k callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request r, IOException e) {
                    callback.onFailure(request, e);
                }

                @Override
                public void onResponse(Response response) {
                    callback.onResponse(new al(response));
                }
            });
        }
    }
}
