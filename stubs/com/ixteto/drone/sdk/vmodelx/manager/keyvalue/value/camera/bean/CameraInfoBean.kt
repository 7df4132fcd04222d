// Stand-in for the drone SDK's camera value CameraInfoBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class CameraInfoBean(
    var cameraId: Int = 0,
    var fovH: Float = 0f,
    var fovV: Float = 0f,
    var pixelSize: Double = 0.0,
    var focalLength: Double = 0.0,
)
