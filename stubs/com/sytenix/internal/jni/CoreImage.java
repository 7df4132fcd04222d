// Stand-in for the map SDK's native image (encoded bytes).
package com.sytenix.internal.jni;

public class CoreImage extends CoreObject {
    private final CoreBuffer encodedBuffer;

    public CoreImage(byte[] bytes) { encodedBuffer = new CoreBuffer(bytes); }

    public CoreBuffer getEncodedBuffer() { return encodedBuffer; }
}
