// Stand-in for the drone SDK's camera value CameraVideoPhotoStorageBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum

data class CameraVideoPhotoStorageBean(var mode: CameraWorkModeEnum = CameraWorkModeEnum.UNKNOWN, var ids: List<Int> = listOf())
