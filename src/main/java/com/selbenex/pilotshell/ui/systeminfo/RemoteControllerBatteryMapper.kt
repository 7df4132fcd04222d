/*
 * Maps a remote controller to its chargeRemainingInPercent stream, whose Int values fit
 * RcBatteryCombiner's percent argument.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.remotecontroller.RemoteController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object RemoteControllerBatteryMapper : Function<RemoteController, ObservableSource<out Int>> {
    override fun apply(remoteController: RemoteController): ObservableSource<out Int>
            = remoteController.chargeRemainingInPercent
}
