// Stand-in for com.ixteto.common.camera.XT706.DisplayMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public enum DisplayMode {
    VISIBLE, IR, PICTURE_IN_PICTURE
}
