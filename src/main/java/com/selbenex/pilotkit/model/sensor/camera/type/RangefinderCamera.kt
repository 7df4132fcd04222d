package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl

/**
 * Marks a camera offering rangefinder control, adding no members of its own.
 */
interface RangefinderCamera : RangefinderControl
