/*
 * Continuous-focus camera whose hybrid zoom members come from a delegate, and which hides gimbal
 * lock settings.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.model.sensor.camera.delegate.HybridZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.model.setting.type.Setting
import dji.sdk.camera.Camera

class M2zCamera(camera: Camera)
    : BaseContinuousFocusCamera(camera),
    HybridZoomCamera by HybridZoomCameraDelegate(left(camera), 6.0f) {
    override fun getCommonSettings(): List<Setting> = super.getCommonSettings().filter { it !is GimbalLockSetting }
}
