// Stand-in for the drone SDK's key value CameraVideoPhotoStorageInfoBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class CameraVideoPhotoStorageInfoBean(var id: Int = 0, var enable: Boolean = false)
