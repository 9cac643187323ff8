// Stand-in for the device LAN library's reply callback.
package com.xiaomi.miio;

public interface MiioLocalRpcResponse {
    void onResponse(String body);
}
