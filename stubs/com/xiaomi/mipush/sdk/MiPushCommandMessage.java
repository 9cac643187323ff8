// Stand-in for the push SDK's command result (not served).
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
