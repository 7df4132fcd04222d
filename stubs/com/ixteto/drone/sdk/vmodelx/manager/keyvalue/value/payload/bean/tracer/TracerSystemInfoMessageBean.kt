// Stand-in for the drone SDK's value TracerSystemInfoMessageBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

data class TracerSystemInfoMessageBean(
    val sn: String, val version: String, val ssid: String, val ipAddress: String,
    val workStatus: Int, val faultStatus: Int, val netStatus: Int, val upTime: Long,
    val cpu: Int, val memory: Int, val disk: List<Int>, val temperature: Int,
)
