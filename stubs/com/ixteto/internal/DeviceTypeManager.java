// Stand-in for com.ixteto.internal.DeviceTypeManager of the older drone SDK generation, which no registry serves.
package com.ixteto.internal;

public class DeviceTypeManager {
    private static final DeviceTypeManager INSTANCE = new DeviceTypeManager();
    private volatile boolean advance;

    public static DeviceTypeManager getInstance() {
        return INSTANCE;
    }

    /** Marks the handset as driving the advanced (EVO II) product line. */
    public void setAdvance(boolean advance) {
        this.advance = advance;
    }

    /** The stand-in runs on no WiMAX-linked remote controller. */
    public boolean isWiMaxDevice() {
        return false;
    }
}
