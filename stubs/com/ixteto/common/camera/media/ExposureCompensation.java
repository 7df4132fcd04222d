// Stand-in for com.ixteto.common.camera.media.ExposureCompensation of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum ExposureCompensation {
    UNKNOWN
}
