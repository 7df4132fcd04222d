// Stand-in for com.ixteto.common.camera.base.MediaMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum MediaMode {
    SINGLE, VIDEO, AEB, BURST, TIMELAPSE, HDR, MFNR, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static MediaMode find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
