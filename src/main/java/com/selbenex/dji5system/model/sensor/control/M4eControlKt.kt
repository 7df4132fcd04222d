/*
 * Assembles the setting host passed to BaseControl for an M4E camera. A CompositeActionSettingHost
 * receives the camera and three lambdas. The first lambda returns the common camera settings
 * followed by camera-specific toggles, the second returns the image-format, shutter and
 * photo-resolution settings, and the third returns the video resolution, bitrate and prerecord
 * settings.
 */
@file:JvmName("M4eControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.M4eCamera
import com.selbenex.dji5system.model.sensor.camera.type.imageFormat
import com.selbenex.dji5system.model.sensor.camera.type.videoBitrate
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.videoPrerecord
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.mechanicalShutter
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun M4eCamera.settings() = CompositeActionSettingHost(
    this,
    {
        // Common settings come first and the camera-specific ones follow in the order added.
        // GlobalDefault is fetched from the Koin root scope each time this lambda runs, so Koin
        // must already be started.
        buildList {
            addAll(
                this@CompositeActionSettingHost.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
                )
            )

            // this@CompositeActionSettingHost is the host receiving the setting, and this@settings
            // is the M4eCamera it acts on.
            add(this@CompositeActionSettingHost.ledShooting(this@settings))
            add(this@CompositeActionSettingHost.continuousFocus(this@settings))
            add(this@CompositeActionSettingHost.nightScene(this@settings))
            add(this@CompositeActionSettingHost.rangefinder(this@settings))
        }
    },
    {
        listOf(
            imageFormat(this@settings),
            mechanicalShutter(this@settings),
            photoResolution(this@settings),
        )
    },
    {
        listOf(
            videoResolution(this@settings),
            videoBitrate(this@settings),
            videoPrerecord(this@settings),
        )
    },
)
