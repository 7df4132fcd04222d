package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl

/**
 * Camera that supports thermal measurement.
 */
interface ThermalMeasureCamera : ThermalMeasureControl
