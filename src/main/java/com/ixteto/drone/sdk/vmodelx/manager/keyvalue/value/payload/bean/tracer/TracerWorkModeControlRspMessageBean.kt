/*
 * Holds a reply as two plain integers: a sequence number and a result code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

data class TracerWorkModeControlRspMessageBean(
    val seq: Int,              // 序列号
    val rlt: Int               // 结果
)
