/*
 * Camera built on BaseManualCamera with fixed long and short display names, dropping the gimbal
 * lock setting from the inherited common settings.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.pilotkit.model.setting.type.Setting

import dji.sdk.camera.Camera

class MseCamera(camera: Camera) : BaseManualCamera(camera) {

    override val name: String get() = NAME
    override val shortName: String get() = "MINI"

    /**
     * Filtering runs again on every read of the list.
     */
    override fun getCommonSettings(): List<Setting> = super.getCommonSettings().filterNot { it is GimbalLockSetting }

    companion object {
        const val NAME = "DJI Mini SE Camera"
    }
}
