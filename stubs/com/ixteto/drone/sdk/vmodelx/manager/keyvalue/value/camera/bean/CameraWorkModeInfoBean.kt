// Stand-in for the drone SDK's camera value CameraWorkModeInfoBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum

data class CameraWorkModeInfoBean(
    var workMode: CameraWorkModeEnum = CameraWorkModeEnum.UNKNOWN,
    var takePhotoMode: TakePhotoModeEnum = TakePhotoModeEnum.UNKNOWN,
    var recordMode: RecordModeEnum = RecordModeEnum.UNKNOWN,
)
