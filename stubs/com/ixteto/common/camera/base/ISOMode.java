// Stand-in for com.ixteto.common.camera.base.ISOMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum ISOMode {
    UNKNOWN
}
