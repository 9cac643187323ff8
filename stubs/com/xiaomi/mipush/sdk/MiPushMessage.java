// Stand-in for the push SDK's message (not served).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
