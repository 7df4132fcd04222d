// Stand-in for com.ixteto.common.camera.media.ExposureMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum ExposureMode {
    Auto, Manual, ShutterPriority, AperturePriority, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static ExposureMode find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
