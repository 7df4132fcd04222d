package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.ExposureLockControl

/**
 * Marks a camera offering exposure lock control, adding no members of its own.
 */
interface ExposureLockCamera : ExposureLockControl
