/*
 * Builds the auto-tracking aircraft state from separate readings: pitch and roll come from the
 * aircraft, yaw is aircraft plus gimbal yaw (e.g. 170 + 30 = 200) passed through
 * normalizePlusMinus180, and altitude is the AGL value. A null gimbalMode throws
 * NullPointerException at the !!.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView

class AircraftStateCombiner {
    operator fun invoke(
        fieldOfViewO: Optional<FieldOfView?>,
        aircraftAttitude: Attitude,
        gimbalAttitude: Attitude,
        altitude: Altitude,
        gimbalMode: GimbalMode?,
    ) = OpenCvAutoTracking.AircraftState(
        fieldOfViewO.component1(),
        attitude = Attitude(
            pitch = aircraftAttitude.pitch,
            roll = aircraftAttitude.roll,
            yaw = (gimbalAttitude.yaw + aircraftAttitude.yaw).deg.normalizePlusMinus180().toFloat(),
        ),
        altitude = altitude.agl,
        gimbalMode = gimbalMode!!
    )
}
