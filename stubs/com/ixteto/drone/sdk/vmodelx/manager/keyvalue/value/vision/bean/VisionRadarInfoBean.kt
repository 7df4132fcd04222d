// Stand-in for the drone SDK's value VisionRadarInfoBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.VisionSensorPositionEnum

data class VisionRadarInfoBean(val timeStamp: Long, val position: VisionSensorPositionEnum, val distances: List<Float>)
