// Stand-in for com.ixteto.common.flycontroller.FlyMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public enum FlyMode {
    DISARM, MOTOR_SPINNING, LANDING, NORMAL_GO_HOME, LOW_BATTERY_GO_HOME, RC_LOST_GO_HOME, EXCEED_RANGE_GO_HOME, GO_HOME_HOVER, UNKNOWN
}
