// Stand-in for com.ixteto.internal.IxtetoListenerManager of the older drone SDK generation, which no registry serves.
package com.ixteto.internal;

import java.util.HashMap;
import java.util.Map;

/** Listeners kept under string keys, null ones included, so they outlive a rebuilt service. */
public class IxtetoListenerManager {
    private final Map<String, Object> listeners = new HashMap<>();

    public synchronized void put(String key, Object listener) {
        listeners.put(key, listener);
    }

    public synchronized Object get(String key) {
        return listeners.get(key);
    }
}
