/*
 * Data class of battery flags and a charging state, compared and copied over all four properties.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

data class BatteryStatusInfo(
    var communicationFail: Boolean? = false,
    var batPosState: Boolean? = false,
    var batPowerState: Boolean? = false,
    var batChargingSta: BatteryEnum? = null,
)
