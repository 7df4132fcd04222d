/*
 * Holds the outcome of an automatic self-check as one mutable Boolean per cabin, rod-axis, sensor,
 * battery and motor item. It also holds a list of strings and an overall AutoCheckStateEnum.
 * Nothing here computes the values; callers fill the fields and read them back or log them through
 * toString.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

import com.ixteto.nest.entity.AutoCheckStateEnum

class AutoCheckResult {
    /**
     * Every flag defaults to false, so a new result reads as false for all checks until a caller
     * sets them.
     */
    var cabinOpenLimit: Boolean = false
    var cabinCloseLimit: Boolean = false
    var cabinStall: Boolean = false
    var xRodLock: Boolean = false
    var xRodRelease: Boolean = false
    var xRodStall: Boolean = false
    var yRodLock: Boolean = false
    var yRodRelease: Boolean = false
    var yRodStall: Boolean = false
    var zRodLock: Boolean = false
    var zRodRelease: Boolean = false
    var zRodStall: Boolean = false
    var weatherStation: Boolean = false
    var upTempHumSensor: Boolean = false
    var downTempHumSensor: Boolean = false
    var vibrateSensor: Boolean = false
    var backupBattery: Boolean = false
    var motorDriver: Boolean = false
    var motorPower: Boolean = false
    var motorDriverChip: Boolean = false
    /**
     * Stays null until assigned, and toString then prints null.
     */
    var airCheckState: List<String>? = null

    /**
     * Starts at NOT_START, so a result that no caller has updated reports that state.
     */
    var autoCheckState: AutoCheckStateEnum = AutoCheckStateEnum.NOT_START

    /**
     * Prints every field in declaration order as name=value pairs.
     */
    override fun toString(): String {
        return "AutoCheckResult(cabinOpenLimit=$cabinOpenLimit, cabinCloseLimit=$cabinCloseLimit, cabinStall=$cabinStall, xRodLock=$xRodLock, xRodRelease=$xRodRelease, xRodStall=$xRodStall, yRodLock=$yRodLock, yRodRelease=$yRodRelease, yRodStall=$yRodStall, zRodLock=$zRodLock, zRodRelease=$zRodRelease, zRodStall=$zRodStall, weatherStation=$weatherStation, upTempHumSensor=$upTempHumSensor, downTempHumSensor=$downTempHumSensor, vibrateSensor=$vibrateSensor, backupBattery=$backupBattery, motorDriver=$motorDriver, motorPower=$motorPower, motorDriverChip=$motorDriverChip, airCheckState=$airCheckState, autoCheckState=$autoCheckState)"
    }


}
