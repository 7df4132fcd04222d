/*
 * Maps a connected system state to the gimbal manager's connected source, returning it untouched
 * so the calling operator decides how sources get flattened.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ConnectedGimbal : Function<SystemState.Connected, ObservableSource<out Gimbal>> {
    override fun apply(t: SystemState.Connected): ObservableSource<out Gimbal> {
        return t.system.aircraft.gimbalManager.connected
    }
}
