package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl

/**
 * Marks a camera offering flat field control, adding no members of its own.
 */
interface FlatFieldCamera : FlatFieldControl
