/*
 * Provides a process-wide singleton that owns one client object and sends requests through it,
 * either blocking or with a callback. It also manages cookies. The constructor installs an
 * accept-all CookieManager as the default CookieHandler and on the client, then adds locale
 * cookies. Asynchronous results pass through ResponseCallback to parseResponse, and errors reach
 * the caller's HttpCallback as failure codes 1013 and 1012.
 */
package miot.service.common.miotcloud.common;

import com.b.b.ae;
import com.b.b.ah;
import com.b.b.al;
import com.b.b.k;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import miot.service.common.utils.Logger;

public class OkHttpManager {
    private static final String TAG = OkHttpManager.class.getSimpleName();
    private static OkHttpManager instance;
    private ae client;

    private OkHttpManager() {
        this.client = new ae();
        this.client.a(false);
        this.client.a(5L, TimeUnit.SECONDS);
        this.client.b(10L, TimeUnit.SECONDS);
        this.client.c(10L, TimeUnit.SECONDS);
        CookieManager manager = new CookieManager();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // setDefault replaces the JVM-wide handler, so HttpURLConnection traffic elsewhere in the
        // process shares this cookie store.
        CookieHandler.setDefault(manager);
        this.client.a(manager);
        addLocaleCookies();
    }

    /**
     * The static synchronized method already locks OkHttpManager.class, so the inner block takes
     * the same monitor again, and the instance is created only on the first call.
     */
    public static synchronized OkHttpManager getInstance() {
        OkHttpManager okHttpManager;
        synchronized (OkHttpManager.class) {
            if (instance == null) {
                instance = new OkHttpManager();
            }
            okHttpManager = instance;
        }
        return okHttpManager;
    }

    void parseResponse(al response, HttpCallback<String> callback) throws IOException {
        if (!response.d()) {
            callback.onFailure(response.c(), response.e());
            return;
        }
        String body = response.h().f();
        Logger.d(TAG, "parseResponse body: " + body);
        callback.onSuccess(body);
    }

    public al execute(ah request) throws IOException {
        return this.client.a(request).a();
    }

    public void enqueue(ah request, HttpCallback<String> callback) {
        this.client.a(request).a(new ResponseCallback(this, callback));
    }

    public void addCookie(String urlString, HttpCookie cookie) {
        try {
            ((CookieManager) this.client.f()).getCookieStore().add(new URI(urlString), cookie);
        } catch (URISyntaxException e) {
            // A malformed URL string is only logged, and the cookie is not added.
            e.printStackTrace();
        }
    }

    public void addLocaleCookies() {
        // Uses the default locale's string form, for example en_US, as the cookie value; the same
        // cookie is added once for each of the two hosts.
        HttpCookie cookie = new HttpCookie("locale", Locale.getDefault().toString());
        cookie.setDomain(".io.mi.com");
        cookie.setPath("/");
        addCookie("http://api.io.mi.com", cookie);
        addCookie("http://openapp.io.mi.com", cookie);
    }

    static class ResponseCallback implements k {
        final OkHttpManager manager;
        final HttpCallback callback;

        ResponseCallback(OkHttpManager manager, HttpCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        public void onFailure(ah request, IOException exception) {
            // A failure notification for a request is reported as code 1013 with the exception
            // text.
            this.callback.onFailure(1013, "IOException " + exception.toString());
            exception.printStackTrace();
        }

        public void onResponse(al response) {
            try {
                this.manager.parseResponse(response, this.callback);
                return;
            } catch (IOException exception) {
                // An IOException thrown inside parseResponse is reported as code 1012 instead of
                // escaping the callback.
                this.callback.onFailure(1012, "Exception " + exception.toString());
                exception.printStackTrace();
            }
        }
    }
}
