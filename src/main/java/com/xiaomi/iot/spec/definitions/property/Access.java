/*
 * Turns a property's access words into three flags and back, so the codec and the definition can
 * read them as booleans.
 */
package com.xiaomi.iot.spec.definitions.property;

import java.util.ArrayList;
import java.util.List;

/**
 * The "access" list of a property: "read", "write", "notify".
 */
public class Access {
    private boolean readable;
    private boolean writable;
    private boolean notifiable;

    /**
     * Unknown words and duplicates are ignored, and the list must not be null.
     */
    public static Access valueOf(List<String> list) {
        Access access = new Access();
        access.readable = list.contains("read");
        access.writable = list.contains("write");
        access.notifiable = list.contains("notify");
        return access;
    }

    /**
     * Always writes in read, write, notify order, so ["notify", "read", "read"] comes back as
     * ["read", "notify"].
     */
    public List<String> toList() {
        List<String> list = new ArrayList<>();
        if (readable) list.add("read");
        if (writable) list.add("write");
        if (notifiable) list.add("notify");
        return list;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public boolean isNotifiable() {
        return notifiable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public void setNotifiable(boolean notifiable) {
        this.notifiable = notifiable;
    }
}
