/*
 * Derives readiness, flight phase and motor state from a flight-controller status and turns its
 * fault flags into alerts. The IMU checks read the single armErrorCode, while flight phase comes
 * only from flyMode.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.flycontroller.ARMWarning
import com.ixteto.common.flycontroller.FlyControllerStatus
import com.ixteto.common.flycontroller.FlyMode
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert

/* ### Private extensions ### */

private fun FlyControllerStatus.isImuValid() =
        armErrorCode != ARMWarning.DISARM_IMU_LOSS && armErrorCode != ARMWarning.IMU_LOSS

private fun FlyControllerStatus.isImuCalibrated() =
        armErrorCode != ARMWarning.IMU_NEED_CALIBRATION

/* ### Public extensions ### */

fun FlyControllerStatus.isFlightReady() =
        isCompassValid && isGpsValid && isImuValid() && isTakeOffValid

/**
 * Flying excludes DISARM, MOTOR_SPINNING and UNKNOWN, while motorsOn below excludes only DISARM
 * and UNKNOWN, so MOTOR_SPINNING counts as motors on but not flying.
 */
fun FlyControllerStatus.isFlying() =
        flyMode != FlyMode.DISARM && flyMode != FlyMode.MOTOR_SPINNING && flyMode != FlyMode.UNKNOWN

fun FlyControllerStatus.isLanding() =
        flyMode == FlyMode.LANDING

/**
 * LANDING counts as return-to-home here as well as in isLanding, so any landing reports true from
 * both.
 */
fun FlyControllerStatus.isRth() = when (flyMode) {
    FlyMode.EXCEED_RANGE_GO_HOME,
    FlyMode.GO_HOME_HOVER,
    FlyMode.LANDING,
    FlyMode.LOW_BATTERY_GO_HOME,
    FlyMode.NORMAL_GO_HOME,
    FlyMode.RC_LOST_GO_HOME -> true
    else -> false
}

val FlyControllerStatus.motorsOn
    get() = flyMode != FlyMode.DISARM && flyMode != FlyMode.UNKNOWN

fun FlyControllerStatus.toAlerts(): List<Alert> {
    val alerts = mutableListOf<Pair<String, Int>>()

    if (!isCompassValid) {
        alerts.add("compass_error" to R.string.alert_compass_error)
    }
    if (isFlightControllerOverHeated) {
        alerts.add("flight_hot" to com.selbenex.ixteto15system.R.string.alert_flight_hot)
    }
    // armErrorCode holds one value, so IMU_NEED_CALIBRATION makes only "imu_required" fire, and
    // either loss code makes only "imu_error" fire; the two never appear together.
    if (!isImuCalibrated()) {
        alerts.add("imu_required" to R.string.alert_imu_required)
    }
    if (!isImuValid()) {
        alerts.add("imu_error" to R.string.alert_imu_error)
    }
    if (isReachMaxHeight) {
        alerts.add("max_alitude" to R.string.ecs_descent_max_agl)
    }
    if (isReachMaxRange) {
        alerts.add("max_radius" to R.string.ecs_max_radius_close)
    }
    if (!isTakeOffValid) {
        alerts.add("drone_grounded" to com.selbenex.ixteto15system.R.string.alert_drone_takeoff)
    }
    if (isWindTooHigh) {
        alerts.add("wind_warning" to R.string.wind_warning_high)
    }

    // Every entry becomes a persistent critical alert, in the order of the checks above.
    return alerts.map { (id, resId) ->
        Alert(resId, id, Alert.Type.Persistent, Alert.Severity.Critical)
    }
}
