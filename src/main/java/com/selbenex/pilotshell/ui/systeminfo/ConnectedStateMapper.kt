/*
 * Maps a system state to true only when it is the SystemState.Connected case.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.SystemState

import io.reactivex.rxjava3.functions.Function

object ConnectedStateMapper : Function<SystemState, Boolean> {
    override fun apply(it: SystemState) = it is SystemState.Connected
}
