/*
 * Builds the settings host for an M3eCamera from three lists: common camera settings plus LED
 * shooting and continuous focus, then image format and mechanical shutter, then video resolution.
 * Each list is built only when the host calls its lambda.
 */
@file:JvmName("M3eControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.M3eCamera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.imageFormat
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.mechanicalShutter
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

fun M3eCamera.settings() =
    CompositeActionSettingHost(
        this,
        {
            buildList {
                // GlobalDefault is fetched from the Koin root scope inside the lambda, so each
                // build of this list looks it up again and needs Koin started by then;
                // this@settings is the camera, and this@CompositeActionSettingHost is the host.
                addAll(
                    this@CompositeActionSettingHost.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
                    )
                )
                add(this@CompositeActionSettingHost.ledShooting(this@settings))
                add(this@CompositeActionSettingHost.continuousFocus(this@settings))
            }
        },
        {
            listOf(
                imageFormat(this@settings),
                mechanicalShutter(this@settings)
            )
        },
        {
            listOf(videoResolution(this@settings))
        }
    )
