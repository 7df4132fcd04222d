// Stand-in for the drone SDK's TracerWorkModeControlMessageBean: a tracer payload's work mode command.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

data class TracerWorkModeControlMessageBean(
    val seq: Int,
    val workMode: Int,
    val dxNum: Int,
    val dxFreq: Int,
    val airType: Int,
    val confidenceThr: Int,
)
