// Stand-in for the drone SDK's camera value CameraModeSwitchBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum

data class CameraModeSwitchBean(
    var workMode: CameraWorkModeEnum = CameraWorkModeEnum.UNKNOWN,
    var cameraId: Int = 0,
    var takePhotoMode: TakePhotoModeEnum = TakePhotoModeEnum.UNKNOWN,
)
