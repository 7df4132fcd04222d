package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.math.Attitude

import io.reactivex.rxjava3.functions.BiFunction

internal object WorldAttitudeCombiner : BiFunction<Attitude, Attitude, Attitude> {
    // Pitch and roll come from the gimbal; yaw is the aircraft yaw plus the gimbal yaw.
    override fun apply(aircraftAttitude: Attitude, gimbalAttitude: Attitude): Attitude {
        // Yaw is not wrapped: yaws 350 and 20 give 370, not 10. Arguments go aircraft first, then
        // gimbal.
        return Attitude(
            gimbalAttitude.pitch,
            gimbalAttitude.roll,
            aircraftAttitude.yaw + gimbalAttitude.yaw
        )
    }
}
