/*
 * Builds the settings host for a Mini3 camera from three builder lambdas. The first one combines
 * the shared camera actions with LED shooting and continuous focus, and each of the other two
 * supplies a single setting: image format or video resolution.
 */
@file:JvmName("Mini3ControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.Mini3Camera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.imageFormat
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun settings(camera: Mini3Camera): CompositeActionSettingHost = CompositeActionSettingHost(camera,
    {
        // The common settings come first, followed by the two Mini3-specific actions, all built
        // with the host as receiver.
        buildList {
            addAll(
                this@CompositeActionSettingHost.commonCameraSettings(
                    Dji5Component.koinApplication.koin.get<GlobalDefault>()
                )
            )
            add(this@CompositeActionSettingHost.ledShooting(camera))
            add(this@CompositeActionSettingHost.continuousFocus(camera))
        }
    },
    {
        listOf(imageFormat(camera))
    },
    {
        listOf(videoResolution(camera))
    },
)
