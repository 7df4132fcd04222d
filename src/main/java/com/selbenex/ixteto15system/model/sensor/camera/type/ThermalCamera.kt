/*
 * Extends ThermalControl with a thermal palette, read once as an IrColor Single and changed
 * through a Completable setter.
 */
package com.selbenex.ixteto15system.model.sensor.camera.type

import com.ixteto.common.camera.XT706.IrColor
import com.selbenex.ixteto15system.model.sensor.control.type.ThermalControl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ThermalCamera : ThermalControl {
    val thermalPalette: Single<IrColor>
    fun setThermalPalette(palette: IrColor): Completable
}
