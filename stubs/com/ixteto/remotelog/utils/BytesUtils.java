// Stand-in for the drone SDK's byte helpers BytesUtils: bits of status words, big-endian numbers from bytes.
package com.ixteto.remotelog.utils;

public class BytesUtils {

    /** Bit index (0 = lowest) of b, as 0 or 1. */
    public static int byteToBit(byte b, int index) {
        return (b >> index) & 1;
    }

    public static int shortToBit(short s, int index) {
        return (s >> index) & 1;
    }

    public static int intToBit(int i, int index) {
        return (i >> index) & 1;
    }

    /** The number held by length bits of s from bit start upwards. */
    public static int getBitsToInt(short s, int start, int length) {
        return (s >> start) & ((1 << length) - 1);
    }

    public static byte getByte(int value) {
        return (byte) value;
    }

    /** A big-endian short from the first two bytes. */
    public static short getShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    /** A big-endian int from up to the first four bytes. */
    public static int getInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < Math.min(4, bytes.length); i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
