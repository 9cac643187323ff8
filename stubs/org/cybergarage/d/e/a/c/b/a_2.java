// Stand-in for CyberLink for Java's media server content item (obfuscated name): an "item" element of a
// DIDL-Lite answer with its content properties (dc:title, res, upnp:class).
package org.cybergarage.d.e.a.c.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends org.cybergarage.f.c {
    private final List<c> properties = new ArrayList<>();

    public a_2() {
        super("item");
    }

    /** The number of properties. */
    public int e() {
        return properties.size();
    }

    public c a(int index) {
        return properties.get(index);
    }

    /** The named property, or null. */
    public c a(String name) {
        for (c property : properties) {
            if (property.a().equals(name)) return property;
        }
        return null;
    }

    public void b(c property) {
        properties.add(property);
    }
}
