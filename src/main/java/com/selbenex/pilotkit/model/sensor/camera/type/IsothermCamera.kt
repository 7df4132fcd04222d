package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl

/**
 * Marks a camera offering isotherm control, adding no members of its own.
 */
interface IsothermCamera : IsothermControl
