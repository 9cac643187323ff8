// Stand-in for CyberLink for Java's content property of a media server's item (obfuscated name), such as
// "dc:title" or "res": a name and a value.
package org.cybergarage.d.e.a.c.b;

public class c {
    private final String name;
    private final String value;

    public c(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}
