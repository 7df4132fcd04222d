// Stand-in for com.ixteto.common.camera.XT706.IrTemperatureMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public enum IrTemperatureMode {
    TOUCH, REGION
}
