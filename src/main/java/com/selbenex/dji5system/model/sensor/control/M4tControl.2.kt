package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.M4tCamera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoBitrate
import com.selbenex.dji5system.model.sensor.camera.type.videoPrerecord
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.dji5system.R
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.photoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.GlobalDefault

/**
 * Builds the camera's three setting groups: general, photo, then video. Each group comes from a
 * lambda that gets the host. The thermal upscale entry offers only true and false. It reads its
 * value from isThermalUpscaleEnabled and writes through setThermalUpscaleEnabled.
 */
fun settings(camera: M4tCamera) = CompositeActionSettingHost(
    camera,
    { host, _ ->
        buildList<Setting> {
            // GlobalDefault is fetched from Koin each time this list is built, not once when
            // settings() is called.
            addAll(commonCameraSettings(host, Dji5Component.koinApplication.koin.get<GlobalDefault>()))
            add(ledShooting(host, camera))
            add(continuousFocus(host, camera))
            add(nightScene(host, camera))
            add(rangefinder(host, camera))
            // thermalCamera returns several settings, so they are spread into the list.
            addAll(thermalCamera(host, camera))
        }
    },
    { host, _ ->
        listOf(
            photoCaptureSource(host, camera),
            photoResolution(host, camera),
            BaseSelectSetting(
                host,
                "thermal_upscale",
                R.string.thermal_upscale,
                { it!!.toResource() },
                listOf(
                    true,
                    false
                ),
                camera.isThermalUpscaleEnabled,
                camera::setThermalUpscaleEnabled
            )
        )
    },
    { host, _ ->
        listOf(
            videoCaptureSource(host, camera),
            videoResolution(host, camera),
            videoBitrate(host, camera),
            videoPrerecord(host, camera)
        )
    }
)
