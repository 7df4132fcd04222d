/*
 * Combines flat-field and isotherm control with streams of the thermal zoom factor and the list of
 * thermal gains the camera supports.
 */
package com.selbenex.dji5system.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import io.reactivex.rxjava3.core.Observable

interface ThermalControl :
    FlatFieldControl,
    IsothermControl {
    val thermalZoomFactor: Observable<Float>
    val supportedThermalGains: Observable<List<ThermalGain>>
}
