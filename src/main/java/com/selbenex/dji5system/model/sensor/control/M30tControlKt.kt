/*
 * Builds the settings host for an M30T camera from three lambdas, each returning a list of
 * Setting. The first list holds the common camera settings followed by LED shooting, continuous
 * focus, night scene, rangefinder and the thermal-camera settings. The second holds only the photo
 * capture source, and the third holds the video capture source and video resolution.
 */
@file:JvmName("M30tControlKt")

package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.sensor.camera.M30tCamera
import com.selbenex.dji5system.model.sensor.camera.type.continuousFocus
import com.selbenex.dji5system.model.sensor.camera.type.thermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.videoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.GlobalDefault

internal fun settings(camera: M30tCamera) = CompositeActionSettingHost(camera,
    { buildList {
        // GlobalDefault is fetched from the root scope of the component's Koin application each
        // time this lambda runs; Koin's get throws if no definition is registered.
        addAll(this@CompositeActionSettingHost.commonCameraSettings(Dji5Component.koinApplication.koin.rootScope.get<GlobalDefault>()))
        add(this@CompositeActionSettingHost.ledShooting(camera))
        add(this@CompositeActionSettingHost.continuousFocus(camera))
        add(this@CompositeActionSettingHost.nightScene(camera))
        add(this@CompositeActionSettingHost.rangefinder(camera))
        // addAll, because the thermal-camera helper yields several settings. They are appended
        // last, so they follow every single setting above in list order.
        addAll(this@CompositeActionSettingHost.thermalCamera(camera))
    }},
    { listOf<Setting>( photoCaptureSource(camera)) },
    { listOf<Setting>(
        videoCaptureSource(camera),
        videoResolution(camera),
    )},
)
