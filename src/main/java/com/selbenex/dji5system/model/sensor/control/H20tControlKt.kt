/*
 * Builds the setting host for an H20tCamera from three list builders. The first gives the general
 * camera settings, the second the photo capture source, and the third the video capture source
 * with video resolution.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.H20tCamera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.GlobalDefault

/**
 * Each list is passed as a lambda, so its settings are created only when that lambda is invoked,
 * not when settings() is called.
 */
internal fun settings(camera: H20tCamera) = CompositeActionSettingHost(
    camera,
    {
        buildList {
            // GlobalDefault is fetched from the root scope of Dji5Component's Koin on every run of
            // this lambda. The common settings come first, followed by the H20t-specific ones in
            // the order added.
            addAll(commonCameraSettings(
                Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
            ))
            add(ledShooting(camera))
            add(continuousFocus(camera))
            add(nightScene(camera))
            add(rangefinder(camera))
            addAll(thermalCamera(camera))
        }
    },
    { listOf(photoCaptureSource(camera)) },
    { listOf<Setting>(videoCaptureSource(camera), videoResolution(camera)) },
)
