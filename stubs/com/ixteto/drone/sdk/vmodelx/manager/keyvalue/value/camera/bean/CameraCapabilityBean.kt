// Stand-in for the drone SDK's camera ability version CameraCapabilityBean (the version and where its file lies).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class CameraCapabilityBean(var version: String = "", var fileDownloadPath: String = "")
