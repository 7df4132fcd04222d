/*
 * Camera manager for screen cameras, with explicit calls to connect and disconnect the camera.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.screensharesystem.model.camera.ScreenShareCamera

interface ScreenShareCameraManager : CameraManager<ScreenShareCamera> {
    fun connectCamera()
    fun disconnectCamera()
}
