/*
 * Continuous-focus camera forwarding mechanical shutter control to a delegate on its SDK camera
 * and offering a shutter setting among the photo settings.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.model.sensor.camera.delegate.MechanicalShutterCameraDelegate
import com.selbenex.pilotkit.model.sensor.camera.type.MechanicalShutterCamera
import com.selbenex.pilotkit.model.sensor.camera.type.mechanicalShutter
import com.selbenex.pilotkit.model.setting.type.Setting

import dji.sdk.camera.Camera

class X4sCamera(
    camera: Camera
) : BaseContinuousFocusCamera(camera),
    MechanicalShutterCamera by MechanicalShutterCameraDelegate(camera)
{
    /**
     * Appended after the inherited photo settings, with this instance passed for both arguments.
     */
    override fun getPhotoSettings(): List<Setting> = super.getPhotoSettings() + mechanicalShutter(this)
}
