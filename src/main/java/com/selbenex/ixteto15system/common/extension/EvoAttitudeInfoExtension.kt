/*
 * Converts the SDK attitude to Attitude: pitch and roll pass through, and yaw is normalized with
 * normalize360.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.flycontroller.evo.EvoAttitudeInfo
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg

fun EvoAttitudeInfo.toAttitude(): Attitude =
    Attitude(
        pitch = pitch,
        roll = roll,
        yaw = yaw.deg.normalize360().value.toFloat()
    )
