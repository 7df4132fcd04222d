// Stand-in for com.ixteto.common.camera.media.CameraAperture of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum CameraAperture {
    Aperture_2p8, Aperture_3p2, Aperture_3p5, Aperture_4p0, Aperture_4p5, Aperture_5p0, Aperture_5p6, Aperture_6p3,
    Aperture_7p1, Aperture_8p0, Aperture_9p0, Aperture_10, Aperture_11
}
