/*
 * Binds the generic camera manager contract to DpsCamera without adding any members.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.manager.sensor.camera.CameraManager

interface DpsCameraManager : CameraManager<DpsCamera>
