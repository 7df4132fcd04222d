/*
 * Builds the P1 setting host from three groups: the common camera settings plus LED shooting, then
 * image format alone, then video resolution alone.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.P1Camera
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.dji5system.model.sensor.camera.type.imageFormat
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting

internal
/**
 * This overloads the Z30 settings builder in the same package, and Kotlin picks between them by
 * the camera's type.
 */
fun settings(camera: P1Camera) =
    CompositeActionSettingHost(
        camera,
        { _ ->
            commonCameraSettings(
                Dji5Component.koinApplication.koin.rootScope.get()
            ) + ledShooting(camera)
        },
        { _ -> listOf(imageFormat(camera)) },
        { _ -> listOf(videoResolution(camera)) }
    )
