// Stand-in for CyberLink for Java's XML attribute (obfuscated name): a name and a value.
package org.cybergarage.f;

public class a {
    private final String name;
    private final String value;

    public a(String name, String value) {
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
