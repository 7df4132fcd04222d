// Stand-in for com.ixteto.common.camera.CameraProduct of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera;

public enum CameraProduct {
    XT701, XT705, XT706, XT709, UNKNOWN
}
