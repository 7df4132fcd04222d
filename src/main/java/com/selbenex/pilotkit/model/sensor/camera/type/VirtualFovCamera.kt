package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl

/**
 * Camera that supports virtual fov control.
 */
interface VirtualFovCamera : VirtualFovControl
