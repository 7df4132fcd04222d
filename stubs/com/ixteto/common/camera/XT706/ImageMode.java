// Stand-in for com.ixteto.common.camera.XT706.ImageMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public enum ImageMode {
    AUTO1, AUTO2, MANUAL
}
