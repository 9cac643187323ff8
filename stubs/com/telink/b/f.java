// Stand-in for the mesh SDK's event listener (obfuscated name).
package com.telink.b;

public interface f<T> {
    void a(b_2<T> event);
}
