package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl

/**
 * Marks a camera offering display mode control, adding no members of its own.
 */
interface DisplayModeCamera : DisplayModeControl
