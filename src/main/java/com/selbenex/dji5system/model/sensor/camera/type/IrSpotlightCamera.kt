package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.model.sensor.control.type.IrSpotlightControl

/** Marker interface. */
interface IrSpotlightCamera : IrSpotlightControl
