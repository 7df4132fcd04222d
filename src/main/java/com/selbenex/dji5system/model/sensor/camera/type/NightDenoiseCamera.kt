package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.model.sensor.control.type.NightDenoiseControl

/** Marker interface. */
interface NightDenoiseCamera : NightDenoiseControl
