// Stand-in for the drone SDK's value VisionRecodeDataControlBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean

data class VisionRecodeDataControlBean(var enable: Int = 0)
