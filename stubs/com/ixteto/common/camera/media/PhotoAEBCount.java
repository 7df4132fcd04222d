// Stand-in for com.ixteto.common.camera.media.PhotoAEBCount of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum PhotoAEBCount {
    UNKNOWN
}
