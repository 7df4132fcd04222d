/*
 * Maps a gimbal to its attitude source so a flattening operator can switch each gimbal emission
 * into that gimbal's attitude stream.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object GimbalAttitude : Function<Gimbal, ObservableSource<out Attitude>> {
    override fun apply(t: Gimbal): ObservableSource<out Attitude> {
        return t.attitude
    }
}
