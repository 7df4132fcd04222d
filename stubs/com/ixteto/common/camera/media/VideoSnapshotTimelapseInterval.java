// Stand-in for com.ixteto.common.camera.media.VideoSnapshotTimelapseInterval of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum VideoSnapshotTimelapseInterval {
    UNKNOWN
}
