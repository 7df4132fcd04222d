// Stand-in for the drone SDK's value TracerMeasureInfoMessageBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

data class TracerMeasureInfoMessageBean(
    val frameNum: Int,
    val workStatus: Int,
    val tarNum: Int,
    val tarInfo: List<SingleTargetInfoBean>,
)
