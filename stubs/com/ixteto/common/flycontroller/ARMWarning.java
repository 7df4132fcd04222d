// Stand-in for com.ixteto.common.flycontroller.ARMWarning of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public enum ARMWarning {
    NONE, IMU_LOSS, DISARM_IMU_LOSS, IMU_NEED_CALIBRATION
}
