// Stand-in for the drone SDK's PacketDisPatcher: which controller hears which message type, the way in from the drone
// (a packet that the link, here the stand-in aircraft, receives) and the way out to the drone (none here).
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

    /** Hands a packet from the drone to the controllers that listen for its type, parsed. */
    public void receive(BaseMsgPacket packet) throws Exception {
        for (BaseController<?> controller : listeners.getOrDefault(packet.getHead().msg_type, Map.of()).values()) {
            controller.onReceiveMessage(packet.parseBody());
        }
    }

    /** Packs the packet for the link; false, as no drone link is attached to this stand-in. */
    public boolean send(BaseMsgPacket packet) {
        packet.pack();
        return false;
    }
}
