// Stand-in for the mesh SDK's error event (obfuscated name).
package com.telink.a.a;

public class d extends com.telink.b.b_2<String> {
    public d(String type) {
        super(type);
    }
}
