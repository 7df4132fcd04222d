// Stand-in for the drone SDK's camera value CameraWaterMarkPositionXYBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class CameraWaterMarkPositionXYBean(var cameraId: Int = 0, var xValue: Int = 0, var yValue: Int = 0)
