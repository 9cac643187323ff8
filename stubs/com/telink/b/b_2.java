// Stand-in for the mesh SDK's event (obfuscated name): an event of a type string.
package com.telink.b;

public class b_2<T> {
    private final T type;

    public b_2(T type) {
        this.type = type;
    }

    /** The event's type. */
    public T b() {
        return type;
    }
}
