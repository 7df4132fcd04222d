// Stand-in for the drone SDK's PacketDisPatcher: which controller hears which message type, and the way out to the drone (none here).
package com.ixteto.IxtetoNet2.core;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketDisPatcher {
    private static final PacketDisPatcher INSTANCE = new PacketDisPatcher();

    /** Message type to its listeners by tag. */
    private final Map<Short, Map<String, BaseController<?>>> listeners = new ConcurrentHashMap<>();

    public static PacketDisPatcher getInstance() {
        return INSTANCE;
    }

    public void registerReceiveListener(String tag, short msgType, BaseController<?> controller) {
        listeners.computeIfAbsent(msgType, type -> new ConcurrentHashMap<>()).put(tag, controller);
    }

    public void unRegisterReceiveListener(String tag, short msgType) {
        Map<String, BaseController<?>> byTag = listeners.get(msgType);
        if (byTag != null) {
            byTag.remove(tag);
        }
    }

    /** Packs the packet for the link; false, as no drone link is attached to this stand-in. */
    public boolean send(BaseMsgPacket packet) {
        packet.pack();
        return false;
    }
}
