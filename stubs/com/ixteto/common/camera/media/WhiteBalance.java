// Stand-in for com.ixteto.common.camera.media.WhiteBalance of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

/** A white balance: its type, and the colour temperature that a CUSTOM type uses. */
public class WhiteBalance {
    public WhiteBalanceType type;
    public int colorTemperature;
}
