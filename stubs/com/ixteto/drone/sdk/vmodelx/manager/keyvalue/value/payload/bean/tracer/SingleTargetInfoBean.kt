// Stand-in for the drone SDK's value SingleTargetInfoBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

data class SingleTargetInfoBean(
    val tNum: Int, val tType: Int, val tCalCnt: Int, val tWorkStatus: Int,
    val tTimeCreate: Long, val tTimeTest: Long, val tSigBand: Int, val tDistance: Int,
    val tFreq: Int, val tAmp: Int, val tmFw: Int, val tmFy: Int, val tfFw: Int, val tfFy: Int,
    val tConfidenceLevel: Int, val tTimeOffset: Int, val tName: String,
)
