// Stand-in for the drone SDK's BaseController: sends packets and settles each waiting callback by its reply key or by timeout.
package com.ixteto.IxtetoNet2.core;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.error.IxtetoError;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseController<T> {
    private static final long TIME_OUT = 3000;

    private final Map<T, CallbackWithOneParam<?>> waiting = new ConcurrentHashMap<>();
    private final Map<T, Long> sentAt = new ConcurrentHashMap<>();

    public abstract void init();

    public abstract void onReceiveMessage(BaseMsgPacket packet);

    /** The key under which a packet's callback waits for its reply, or null for none. */
    protected abstract T getTimeOutItem(BaseMsgPacket packet);

    public void sendPacket(BaseMsgPacket packet, CallbackWithOneParam<?> callback) {
        if (!PacketDisPatcher.getInstance().send(packet)) {
            if (callback != null) {
                callback.onFailure(IxtetoError.NOT_CONNECTED);
            }
            return;
        }
        T key = getTimeOutItem(packet);
        if (callback != null && key != null) {
            waiting.put(key, callback);
            sentAt.put(key, System.currentTimeMillis());
        }
    }

    @SuppressWarnings("unchecked")
    protected void callbackSucc(T key, Object result) {
        CallbackWithOneParam<Object> callback = (CallbackWithOneParam<Object>) waiting.remove(key);
        sentAt.remove(key);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** Fails every callback that has waited longer than the timeout. */
    protected void checkTimeOut() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<T, Long>> it = sentAt.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<T, Long> entry = it.next();
            if (now - entry.getValue() > TIME_OUT) {
                it.remove();
                CallbackWithOneParam<?> callback = waiting.remove(entry.getKey());
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMON_TIMEOUT);
                }
            }
        }
    }

    protected <V> void iteratorCallback(Map<String, CallbackWithOneParam<V>> callbacks, V value) {
        for (CallbackWithOneParam<V> callback : callbacks.values()) {
            callback.onSuccess(value);
        }
    }

    public void destroy() {
        waiting.clear();
        sentAt.clear();
    }
}
