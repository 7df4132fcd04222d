/*
 * Mutable holder of eleven integer battery readings, each starting at 0, with a toString that
 * lists them all.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class BatteryDynamicInfo {

    /**
     * No range is enforced on any field, so any Int, including negatives, can be stored.
     */
    var status = 0
    var safeStatus = 0
    var voltage = 0
    var current = 0
    var remainCap = 0
    var fullCap = 0
    var temperature = 0
    var cellVol = 0
    var rsoc = 0
    var cellNum = 0
    var remainTime = 0
    override fun toString(): String {
        return "BatteryDynamicInfo(status=$status, safeStatus=$safeStatus, voltage=$voltage, current=$current, remainCap=$remainCap, fullCap=$fullCap, temperature=$temperature, cellVol=$cellVol, rsoc=$rsoc, cellNum=$cellNum, remainTime=$remainTime)"
    }
}
