// Stand-in for com.ixteto.common.camera.media.VideoFormat of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum VideoFormat {
    MOV, MP4, UNKNOWN
}
