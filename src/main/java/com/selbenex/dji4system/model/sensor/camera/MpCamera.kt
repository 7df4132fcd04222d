/*
 * Continuous-focus camera whose digital zoom is forwarded to a delegate on the same SDK camera,
 * exposing the base common settings minus gimbal lock.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.model.sensor.camera.delegate.DigitalZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.DigitalZoomCamera
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.pilotkit.model.setting.type.Setting

import dji.common.camera.SystemState
import dji.sdk.camera.Camera

class MpCamera(camera: Camera)
    : BaseContinuousFocusCamera(camera), DigitalZoomCamera by DigitalZoomCameraDelegate(camera) {

    override fun getCommonSettings(): List<Setting> = super.getCommonSettings().filterNot { it is GimbalLockSetting }

    /**
     * Ignores the reported state and always reports media mode.
     */
    override fun isMediaMode(state: SystemState): Boolean = true
}
