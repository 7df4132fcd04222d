// Stand-in for com.ixteto.common.camera.xb015.PIVMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.xb015;

public enum PIVMode {
    Auto, Manual, Unknown
}
