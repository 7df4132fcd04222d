// Stand-in for com.ixteto.common.camera.media.PhotoAspectRatio of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum PhotoAspectRatio {
    Aspect_4_3, Aspect_4_3_xt, Aspect_16_9, Aspect_16_9_HDR, Aspect_3_2, Aspect_1280_720, Aspect_1920_1080, Aspect_2720_1528, Aspect_640_512, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static PhotoAspectRatio find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
