// Stand-in for com.ixteto.sdk.base.IxtetoComponent of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.base;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.FailedCallback;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.sdk.StandInAircraft;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A part of the drone reached over the drone link. With no drone attached every request fails with
 * {@link IxtetoError#NOT_CONNECTED}, and listeners are held but never called. With the stand-in aircraft on, the
 * part keeps each setting's value: a set reads back, an unset one reads its starting value.
 */
public abstract class IxtetoComponent {
    protected final Map<String, Object> state = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    protected <T> void get(String key, T zero, CallbackWithOneParam<T> callback) {
        if (StandInAircraft.on()) callback.onSuccess((T) state.getOrDefault(key, zero));
        else notConnected(callback);
    }

    protected void set(String key, Object value, CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) {
            notConnected(callback);
            return;
        }
        state.put(key, value);
        callback.onSuccess();
    }

    protected static void notConnected(FailedCallback callback) {
        if (callback != null) callback.onFailure(IxtetoError.NOT_CONNECTED);
    }
}
