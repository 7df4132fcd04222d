/*
 * These functions build the settings host that H30Control passes to BaseControl. They give
 * CompositeActionSettingHost three lambdas that return lists of setting actions for this camera.
 * The first lambda holds general settings, the second holds only the photo capture source, and the
 * third holds the video settings.
 */
@file:JvmName("H30ControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.H30Camera
import com.selbenex.dji5system.model.sensor.camera.type.videoBitrate
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.videoPrerecord
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

/**
 * The lists are built only when the host invokes the lambdas, not when settings is called.
 */
internal fun settings(camera: H30Camera) =
    CompositeActionSettingHost(
        camera,
        {
            buildList {
                // GlobalDefault is resolved from the root Koin scope at the time the lambda runs.
                // If that definition is missing, Koin throws and the lambda fails.
                addAll(this@CompositeActionSettingHost.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()
                ))
                // Items appear in the order they are added: the common camera settings first, then
                // LED shooting, continuous focus, night scene and rangefinder.
                add(this@CompositeActionSettingHost.ledShooting(camera))
                add(this@CompositeActionSettingHost.continuousFocus(camera))
                add(this@CompositeActionSettingHost.nightScene(camera))
                add(this@CompositeActionSettingHost.rangefinder(camera))
            }
        },
        { listOf(photoCaptureSource(camera)) },
        { listOf(
            videoCaptureSource(camera),
            videoResolution(camera),
            videoBitrate(camera),
            videoPrerecord(camera)
        ) }
    )
