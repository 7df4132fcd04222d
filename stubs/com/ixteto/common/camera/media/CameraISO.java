// Stand-in for com.ixteto.common.camera.media.CameraISO of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum CameraISO {
    ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200, ISO_6400, ISO_12800, ISO_17200, ISO_21600, ISO_25600,
    ISO_30400, ISO_34800, ISO_39600, ISO_44000, UNKNOWN
}
