// Stand-in for the SDK's native network proxy NetWorkProxyJni (no native library here: the data read from USB goes nowhere).
package com.ixteto.video;

public class NetWorkProxyJni {

    public static void writeProxyData(byte[] data, int length) {
    }
}
