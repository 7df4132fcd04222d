// Stand-in for the drone SDK's key value CameraDeviceInfoBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

/** deviceType names the gimbal model, which picks the camera's ability table. */
data class CameraDeviceInfoBean(var deviceType: String? = null)
