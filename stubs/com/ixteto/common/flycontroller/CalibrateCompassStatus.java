// Stand-in for com.ixteto.common.flycontroller.CalibrateCompassStatus of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public enum CalibrateCompassStatus {
    NORMAL, START_HORIZONTAL, HORIZONTAL_CALCULATE, START_VERTICAL, VERTICAL_CALCULATE, LATERAL_ROTATE, SUCCESS, FAILED, TIMEOUT, NO_GPS, UNKNOWN
}
