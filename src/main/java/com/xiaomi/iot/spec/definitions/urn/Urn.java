/*
 * Builds or parses a URN of colon-separated fields and compares URNs by their full text. The
 * constructors join the fields, parse checks the prefix and the type and takes the name from the
 * fourth field, and equals and hashCode both use the stored text.
 */
package com.xiaomi.iot.spec.definitions.urn;

/**
 * A typed name, "urn:domain:type:name:..." with the version last; for example
 * "urn:miot-spec-v2:property:on:00000006:1". Parsed text is kept as given.
 */
public class Urn {
    private String text;
    private String name;

    protected Urn() {
    }

    public Urn(String domain, UrnType type, String name, int version) {
        this(domain, type, name, String.valueOf(version));
    }

    public Urn(String domain, UrnType type, String name, String version) {
        this.name = name;
        this.text = "urn:" + domain + ":" + type + ":" + name + ":" + version;
    }

    /**
     * Accepts at least five fields, "urn" first and the given type third.
     */
    public boolean parse(UrnType type, String urn) {
        // split drops trailing empty fields, so "urn:a:property:on::" has four fields and fails; a
        // failed parse keeps the earlier text and name.
        String[] fields = urn == null ? new String[0] : urn.split(":");
        if (fields.length < 5 || !fields[0].equals("urn") || !fields[2].equals(type.toString())) {
            return false;
        }
        this.name = fields[3];
        this.text = urn;
        return true;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Urn && o.getClass() == getClass() && text.equals(((Urn) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
