// Stand-in for the mesh SDK's LE scan event (obfuscated name): a mesh device heard by the scan, or the scan's end.
package com.telink.a.a;

import com.telink.a.b.d;

public class c extends com.telink.b.b_2<String> {
    private final d info;

    public c(String type, d info) {
        super(type);
        this.info = info;
    }

    public d a() {
        return info;
    }
}
