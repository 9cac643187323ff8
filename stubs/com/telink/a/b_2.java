// Stand-in for the mesh SDK's application object (obfuscated name): it knows the light service, and hands each
// event to the listeners of its type on the main thread.
package com.telink.a;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import com.telink.b.f;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {
    private static final b_2 instance = new b_2();
    private final Map<String, List<f<String>>> listeners = new ConcurrentHashMap<>();
    private Service service;

    public static b_2 a() {
        return instance;
    }

    /** The light service now running. */
    public void a(Service service) {
        this.service = service;
    }

    public void a(String type, f<String> listener) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Removes the listener from every type. */
    public void b(f<String> listener) {
        for (List<f<String>> typeListeners : listeners.values()) {
            typeListeners.remove(listener);
        }
    }

    /** Delivers the event on the main thread. */
    public void a(com.telink.b.b_2<String> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (f<String> listener : listeners.getOrDefault(event.b(), new CopyOnWriteArrayList<>())) {
                listener.a(event);
            }
        });
    }
}
