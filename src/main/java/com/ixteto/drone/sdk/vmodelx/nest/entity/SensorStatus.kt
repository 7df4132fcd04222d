/*
 * Carries two nullable sensor flags, communication failure and alarm, both false unless set.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class SensorStatus (

    var communicationFail: Boolean? = false,

    var alarmFlag: Boolean? = false

){
    override fun toString(): String {
        return "SensorStatus(communicationFail=$communicationFail, alarmFlag=$alarmFlag)"
    }
}
