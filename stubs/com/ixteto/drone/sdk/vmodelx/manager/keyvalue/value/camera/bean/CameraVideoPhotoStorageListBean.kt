// Stand-in for the drone SDK's key value CameraVideoPhotoStorageListBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum

data class CameraVideoPhotoStorageListBean(
    var mode: CameraWorkModeEnum = CameraWorkModeEnum.UNKNOWN,
    var ids: MutableList<CameraVideoPhotoStorageInfoBean> = mutableListOf(),
)
