// Stand-in for the drone SDK's UDP message head MsgHead: the fixed fields before every body, little-endian.
package com.ixteto.IxtetoNet2.core.message;

import com.ixteto.IxtetoNet2.core.utils.UdpConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MsgHead {
    /** Whole packet length, head included. */
    public short length;
    public short package_id;
    public short msg_type;
    public short msg_src;
    public short msg_dst;
    public byte flag;

    public void write(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
                .putShort(length).putShort(package_id).putShort(msg_type)
                .putShort(msg_src).putShort(msg_dst).put(flag).put((byte) 0);
    }

    /** The head at the start of data, or null when data is shorter than a head. */
    public static MsgHead parse(byte[] data) {
        if (data == null || data.length < UdpConfig.HEAD_LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        MsgHead head = new MsgHead();
        head.length = buffer.getShort();
        head.package_id = buffer.getShort();
        head.msg_type = buffer.getShort();
        head.msg_src = buffer.getShort();
        head.msg_dst = buffer.getShort();
        head.flag = buffer.get();
        return head;
    }

    @Override
    public String toString() {
        return "MsgHead{length=" + length + ", package_id=" + package_id + ", msg_type=" + msg_type
                + ", msg_src=" + msg_src + ", msg_dst=" + msg_dst + ", flag=" + flag + '}';
    }
}
