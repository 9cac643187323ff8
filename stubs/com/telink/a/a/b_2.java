// Stand-in for the mesh SDK's device status event (obfuscated name): the device's info, status in its field g.
package com.telink.a.a;

import com.telink.a.b.d;

public class b_2 extends com.telink.b.b_2<String> {
    private final d info;

    public b_2(String type, d info) {
        super(type);
        this.info = info;
    }

    public d a() {
        return info;
    }
}
