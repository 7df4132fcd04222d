package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.ManualControl

/**
 * Marks a camera offering manual control, adding no members of its own.
 */
interface ManualCamera : ManualControl
