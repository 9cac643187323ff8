// Stand-in for the obfuscated HTTP library's callback (OkHttp 2's Callback).
package com.b.b;

import java.io.IOException;

public interface k {
    void onFailure(ah request, IOException exception);

    void onResponse(al response);
}
