// Plain stand-in for an obfuscated particle-system library's alpha modifier (see com.b.a.d_2).
package com.b.a.b;

public class a_2 {
    public a_2(int initialValue, int finalValue, long startMillis, long endMillis) {
    }
}
