// Stand-in for com.ixteto.common.camera.media.LensFocusMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum LensFocusMode {
    MANUAL_FOCUS, UNKNOWN
}
