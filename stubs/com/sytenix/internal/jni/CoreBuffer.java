// Stand-in for the map SDK's native byte buffer.
package com.sytenix.internal.jni;

public class CoreBuffer extends CoreObject {
    private final byte[] byteArray;

    public CoreBuffer(byte[] byteArray) { this.byteArray = byteArray; }

    public byte[] getByteArray() { return byteArray; }
}
