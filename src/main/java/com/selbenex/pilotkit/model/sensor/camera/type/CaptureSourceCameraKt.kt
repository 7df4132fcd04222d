/*
 * Builds select settings for the photo and video capture source. Both take the camera's
 * preferredSources as options and CaptureSource::toResource for labels. They differ only in key,
 * title, and which stream and setter they bind.
 */
@file:JvmName("CaptureSourceCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * preferredSources is read once when the setting is built, so a later change to it is not seen
 * here.
 */
fun SettingHost.photoCaptureSource(camera: CaptureSourceCamera): Setting =
    BaseSelectSetting(
        this,
        "image_source",
        R.string.capture_source_photo,
        CaptureSource::toResource,
        camera.preferredSources,
        camera.photoSource,
        camera::setPhotoSource
    )

fun SettingHost.videoCaptureSource(camera: CaptureSourceCamera): Setting =
    BaseSelectSetting(
        this,
        "video_source",
        R.string.capture_source_video,
        CaptureSource::toResource,
        camera.preferredSources,
        camera.videoSource,
        camera::setVideoSource
    )
