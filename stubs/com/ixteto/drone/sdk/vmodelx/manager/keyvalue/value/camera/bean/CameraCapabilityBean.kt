// Stand-in for the drone SDK's camera ability version CameraCapabilityBean.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class CameraCapabilityBean(var version: String? = null)
