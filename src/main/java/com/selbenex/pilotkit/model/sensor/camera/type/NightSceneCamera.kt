package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl

/**
 * Marks a camera offering night scene control, adding no members of its own.
 */
interface NightSceneCamera : NightSceneControl
