/*
 * Exposes a thermal camera's flat-field correction as this control's one action by passing the
 * call straight to the camera.
 */
package com.selbenex.dji4system.model.sensor.control.delegate

import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import io.reactivex.rxjava3.core.Completable

class FlatFieldControlDelegate(
    private val camera: ThermalCamera
) : FlatFieldControl {
    override fun setFlatFieldCorrection(): Completable = camera.setFlatFieldCorrection()
}
