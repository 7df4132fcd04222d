// Stand-in for com.ixteto.common.camera.media.AntiFlicker of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum AntiFlicker {
    ANTI_FLICKER_60HZ, UNKNOWN
}
