/*
 * Tracks subscribed devices in one shared set of device ids, guarded by synchronized methods.
 */
package miot.service.manipulator.subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices whose property pushes are subscribed, by device id.
 */
public class NotificationManager {
    private static final NotificationManager instance = new NotificationManager();
    /**
     * Keyed by device id only, so two infos for one device share one entry: adding again has no
     * effect, and one removal clears it.
     */
    private final Set<String> subscribed = new HashSet<>();

    public static NotificationManager getInstance() {
        return instance;
    }

    public synchronized boolean isSubscribed(NotificationInfo info) {
        return subscribed.contains(info.getDeviceId());
    }

    public synchronized void addSubscription(NotificationInfo info) {
        subscribed.add(info.getDeviceId());
    }

    public synchronized void removeSubscription(NotificationInfo info) {
        subscribed.remove(info.getDeviceId());
    }
}
