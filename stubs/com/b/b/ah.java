// Stand-in for the obfuscated HTTP library's request (OkHttp 2's Request); it holds the served
// com.squareup.okhttp.Request.
package com.b.b;

import com.squareup.okhttp.Request;

public class ah {
    final Request request;

    public ah(Request request) {
        this.request = request;
    }
}
