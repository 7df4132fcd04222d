package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.Z30Camera
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun settings(camera: Z30Camera) =
    CompositeActionSettingHost(
        camera,
        { _: SettingHost ->
            val host = this
            buildList {
                // Common camera settings come first; the Z30-specific LED and night-scene settings
                // follow them.
                addAll(commonCameraSettings(host, Dji5Component.koinApplication.koin.get<GlobalDefault>()))

                add(ledShooting(host, camera))
                add(nightScene(host, camera))
            }
        },
        { _: SettingHost -> emptyList() },
        { _: SettingHost -> emptyList() },
    )
