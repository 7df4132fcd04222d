/*
 * Converts gimbal modes in both directions between the pilotkit model enum and the DJI SDK enum,
 * mapping each constant to its same-named counterpart.
 */
package com.selbenex.dji5system.common.extension

import dji.sdk.keyvalue.value.gimbal.GimbalMode

/**
 * The when has no else branch, so a constant added to the pilotkit enum must be given an SDK
 * mapping here before this compiles.
 */
fun com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.toSdkGimbalMode(): GimbalMode {
    return when (this) {
        com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.Free -> GimbalMode.FREE
        com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.YawFollow -> GimbalMode.YAW_FOLLOW
        com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.Fpv -> GimbalMode.FPV
        com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.Unknown -> GimbalMode.UNKNOWN
    }
}

/**
 * The reverse mapping, also without an else branch.
 */
fun GimbalMode.toGimbalMode(): com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode {
    return when (this) {
        GimbalMode.FREE -> com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.Free
        GimbalMode.YAW_FOLLOW -> com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.YawFollow
        GimbalMode.FPV -> com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.Fpv
        GimbalMode.UNKNOWN -> com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode.Unknown
    }
}
