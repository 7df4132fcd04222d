/*
 * Builds the Mini4 settings host as a CompositeActionSettingHost over the camera, from three list
 * builders. The first builder holds the common camera settings plus LED shooting and continuous
 * focus. The second holds image format and photo resolution. The third holds video resolution.
 */
@file:JvmName("Mini4ControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.Mini4Camera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.imageFormat
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.photoResolution
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun settings(camera: Mini4Camera): CompositeActionSettingHost = CompositeActionSettingHost(
    camera,
    {
        // GlobalDefault is fetched from the root scope each time this builder runs. The common
        // settings come first in the list, then LED shooting, then continuous focus.
        buildList {
            addAll(
                this@CompositeActionSettingHost.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
                )
            )
            add(this@CompositeActionSettingHost.ledShooting(camera))
            add(this@CompositeActionSettingHost.continuousFocus(camera))
        }
    },
    { listOf(imageFormat(camera), photoResolution(camera)) },
    { listOf(videoResolution(camera)) }
)
