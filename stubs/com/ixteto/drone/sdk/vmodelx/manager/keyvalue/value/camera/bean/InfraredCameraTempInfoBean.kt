// Stand-in for the drone SDK's camera value InfraredCameraTempInfoBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

/** Temperatures in tenths of a degree; points on a 0..10000 scale of the picture. */
data class InfraredCameraTempInfoBean(
    var averageTemp: Int = 0,
    var centerTemp: Int = 0,
    var hotTemp: Int = 0,
    var coldTemp: Int = 0,
    var touchTemp: Int = 0,
    var hotX: Int = 0,
    var hotY: Int = 0,
    var coldX: Int = 0,
    var coldY: Int = 0,
    var zoomValue: Int = 0,
    var cameraId: Int = 0,
)
