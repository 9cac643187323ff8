// Stand-in for CyberLink for Java's XML node (obfuscated name): a named element with a value, attributes and
// child elements. The DLNA stand-in devices answer a browse with a DIDL-Lite tree of these.
package org.cybergarage.f;

import java.util.ArrayList;
import java.util.List;

public class c {
    private final String name;
    private String value = "";
    private final List<a> attributes = new ArrayList<>();
    private final List<c> children = new ArrayList<>();

    public c(String name) {
        this.name = name;
    }

    /** The element's name. */
    public String m() {
        return name;
    }

    /** The element's text. */
    public String s() {
        return value;
    }

    public void c(String value) {
        this.value = value;
    }

    /** The number of child elements. */
    public int p() {
        return children.size();
    }

    /** The child element at index. */
    public c j(int index) {
        return children.get(index);
    }

    public void a(c child) {
        children.add(child);
    }

    /** The value of the named attribute, or "" when the element has none. */
    public String j(String attributeName) {
        for (a attribute : attributes) {
            if (attribute.a().equals(attributeName)) return attribute.b();
        }
        return "";
    }

    /** The number of attributes. */
    public int o() {
        return attributes.size();
    }

    /** The attribute at index. */
    public a i(int index) {
        return attributes.get(index);
    }

    public void b(String attributeName, String attributeValue) {
        attributes.add(new a(attributeName, attributeValue));
    }
}
