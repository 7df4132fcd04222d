/*
 * Builds the action-setting host for an M30 camera, used as M30Control's actionSettingsHost. The
 * first builder adds LED shooting, continuous focus, night scene and rangefinder entries to the
 * shared camera settings. The photo list holds only the capture source, and the video list holds
 * capture source and resolution.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.M30Camera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun M30Camera.settings() = CompositeActionSettingHost(
    this,
    {
        val common = commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>())
        val additional = listOf(
            ledShooting(this@settings),
            continuousFocus(this@settings),
            nightScene(this@settings),
            rangefinder(this@settings)
        )
        // The shared settings come first, so the M30 extras always follow them in the combined
        // list.
        common + additional
    },
    { listOf(photoCaptureSource(this@settings)) },
    {
        listOf(
            videoCaptureSource(this@settings),
            videoResolution(this@settings)
        )
    }
)
