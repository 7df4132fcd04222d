package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.TapControl

/**
 * Camera that supports tap frame control.
 */
interface TapCamera : TapControl
