// Stand-in for com.ixteto.common.camera.media.ShutterMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

/** The camera names its shutter modes itself; with no camera attached none is known. */
public enum ShutterMode {
    UNKNOWN;

    public static ShutterMode find(int value) {
        return UNKNOWN;
    }
}
