// Stand-in for com.ixteto.common.camera.base.PhotoFormat of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum PhotoFormat {
    JPEG, RAW, RawAndJPEG, JpgAndTiff, UNKNOWN
}
