// Stand-in for com.ixteto.common.SDKConfig of the older drone SDK generation, which no registry serves.
package com.ixteto.common;

public class SDKConfig {
    private static volatile int device;

    /** Selects the device family the SDK talks to; read back by the SDK when it connects. */
    public static void setDevice(int device) {
        SDKConfig.device = device;
    }
}
