// Stand-in for the obfuscated HTTP library's response (OkHttp 2's Response), handing on to the
// served com.squareup.okhttp.Response.
package com.b.b;

import com.squareup.okhttp.Response;

import java.io.IOException;

public class al {
    private final Response response;

    al(Response response) {
        this.response = response;
    }

    /** Whether the status is 2xx. */
    public boolean d() {
        return response.isSuccessful();
    }

    public int c() {
        return response.code();
    }

    public String e() {
        return response.message();
    }

    public Body h() {
        return new Body();
    }

    /** The response body. */
    public class Body {
        public String f() throws IOException {
            return response.body().string();
        }
    }
}
