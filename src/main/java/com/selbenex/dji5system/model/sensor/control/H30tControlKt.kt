/*
 * Builds the action-setting host for an H30t camera. It hands CompositeActionSettingHost the
 * camera and three list builders: shared camera settings plus H30t extras, a photo list, and a
 * video list. Each builder is a lambda, so its entries are created only when the host invokes it.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.H30tCamera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoPrerecord
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.dji5system.model.sensor.camera.type.videoBitrate
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.photoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun H30tCamera.settings() = CompositeActionSettingHost(
    this,
    {
        // GlobalDefault comes from the root scope of Dji5Component's Koin application; if no
        // definition is registered, Koin's get throws here.
        val common = commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>())
        val additional = listOf(
            ledShooting(this@settings),
            continuousFocus(this@settings),
            nightScene(this@settings),
            rangefinder(this@settings),
            *thermalCamera(this@settings).toTypedArray()
        )
        // The shared settings come first, so the H30t extras always follow them in the combined
        // list.
        common + additional
    },
    { listOf(photoCaptureSource(this@settings), photoResolution(this@settings)) },
    {
        listOf(
            videoCaptureSource(this@settings),
            videoResolution(this@settings),
            videoBitrate(this@settings),
            videoPrerecord(this@settings)
        )
    }
)
