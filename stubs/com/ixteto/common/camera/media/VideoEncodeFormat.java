// Stand-in for com.ixteto.common.camera.media.VideoEncodeFormat of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum VideoEncodeFormat {
    H264, H265, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static VideoEncodeFormat find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
