// Stand-in for com.ixteto.common.camera.base.PhotoFormat of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum PhotoFormat {
    JPEG, RAW, RawAndJPEG, JpgAndTiff, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static PhotoFormat find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
