/*
 * Holds basic camera state; every property has a default, so an empty instance can be built and
 * filled in later.
 */
package com.ixteto.drone.sdk.vmodelx.dronestate

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoResolutionEnum

/**
 * Both resolutions start as their UNKNOWN values, and the deprecated lens fields point to
 * cameraInfoList instead. professionalCameraData is a val, so the object itself is never replaced
 * and only its contents can change.
 */
data class CameraBaseData (
    @Deprecated("upgrade drone and see #cameraInfoList")
    var fovH: Float = 0f,
    @Deprecated("upgrade drone and see #cameraInfoList")
    var fovV : Float = 0f,
    @Deprecated("upgrade drone and see #cameraInfoList")
    var pixelSize: Double = 0.0,
    @Deprecated("upgrade drone and see #cameraInfoList")
    var focalLength:Double = 0.0,
    var photoIntervalMin : Int = 0,
    var photoResolutionEnum: PhotoResolutionEnum = PhotoResolutionEnum.PR_UNKNOWN,
    var videoResolutionEnum: VideoResolutionEnum = VideoResolutionEnum.VR_UNKNOWN,
    val professionalCameraData : ProfessionalCameraData = ProfessionalCameraData(),
)
