/*
 * Converts each sample's GPS info into a Signal with toSignal. Its output type matches the input
 * of CompassCalibrationStatusMapper.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toSignal
import com.selbenex.pilotkit.model.Signal
import io.reactivex.rxjava3.functions.Function

internal object GpsSignalMapper : Function<EvoFlyControllerInfo, Signal> {
    override fun apply(info: EvoFlyControllerInfo): Signal = info.gpsInfo.toSignal()
}
