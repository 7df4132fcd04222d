// Stand-in for the drone SDK's byte helpers of the UDP link (IxtetoNet2): little-endian numbers, array slices.
package com.ixteto.IxtetoNet2.utils;

public class BytesUtils {

    /** A little-endian int from up to the first four bytes. */
    public static int getInt(byte[] bytes) {
        int value = 0;
        for (int i = Math.min(4, bytes.length) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** The four bytes of value, lowest first. */
    public static byte[] getBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] arraySplit(byte[] src, int start, int length) {
        byte[] part = new byte[length];
        System.arraycopy(src, start, part, 0, length);
        return part;
    }
}
