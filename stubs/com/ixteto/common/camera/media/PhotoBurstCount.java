// Stand-in for com.ixteto.common.camera.media.PhotoBurstCount of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum PhotoBurstCount {
    BURST_3, BURST_5, UNKNOWN
}
