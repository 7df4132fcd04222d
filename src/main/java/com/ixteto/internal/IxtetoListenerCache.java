/*
 * Holds listeners in a map keyed by string. Caching null removes the key instead of storing a null
 * entry, and pop removes a listener and returns it, or returns null when the key is absent.
 */
package com.ixteto.internal;

import java.util.HashMap;
import java.util.Map;

public class IxtetoListenerCache {
    
    Map<String, Object> listeners = new HashMap<>();

    protected void cacheListener(String key, Object listener) {
        listeners.put(key,listener);
    }

    public Object pop(String key) {
        return listeners.remove(key);
    }

    public void clear() {
        listeners.clear();
    }

    public void cache(String key, Object listener) {
        if (listener == null) {
            this.pop(key);
        } else {
            cacheListener(key, listener);

        }
    }
}
