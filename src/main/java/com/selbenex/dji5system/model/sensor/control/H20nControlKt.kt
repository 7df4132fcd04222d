/*
 * Builds the settings host for an H20n control in three groups: general camera settings, photo
 * capture source, and video capture source plus resolution. Each group is a lambda handed to
 * CompositeActionSettingHost, so its list is built only when the host invokes that lambda.
 */
@file:JvmName("H20nControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.H20nCamera
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun settings(camera: H20nCamera) = CompositeActionSettingHost(
    camera,
    {
        // The lambda runs with the host as receiver. Naming it makes clear that the extension
        // calls below are made on the host.
        val host = this
        // GlobalDefault is fetched from the root Koin scope each time this lambda runs, and Koin
        // throws if no definition is registered. The common list is copied into a mutable one so
        // the H20n entries can be appended after it in this order, with the thermal entries last.
        host.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
        ).toMutableList().apply {
            add(host.ledShooting(camera))
            add(host.continuousFocus(camera))
            add(host.nightScene(camera))
            add(host.rangefinder(camera))
            addAll(host.thermalCamera(camera))
        }
    },
    { listOf(photoCaptureSource(camera)) },
    {
        // In the video group, the capture source is listed before the resolution.
        listOf(
            videoCaptureSource(camera),
            videoResolution(camera),
        )
    },
)
