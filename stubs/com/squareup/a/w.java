// Stand-in for an obfuscated copy of OkHttp 2's Request and its Builder (w.a_2); it is the same
// request as com.b.b.ah, so the one HTTP client sends both.
package com.squareup.a;

import com.b.b.ah;
import com.squareup.okhttp.Request;

public class w extends ah {
    w(Request request) {
        super(request);
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** The URL. */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** A GET. */
        public a_2 a() {
            builder.get();
            return this;
        }

        /** Builds the request. */
        public w b() {
            return new w(builder.build());
        }
    }
}
