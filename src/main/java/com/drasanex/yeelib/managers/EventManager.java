/*
 * Holds one thread-safe list of EventListener objects that screens add and remove; adding and
 * removing them is all this class does with them.
 */
package com.drasanex.yeelib.managers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The screens listening for app-wide events. */
public class EventManager {
    public interface EventListener {
        void onEvent(int what);

        void onRefresh();
    }

    private static final EventManager instance = new EventManager();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventManager getInstance() {
        return instance;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }
}
