/*
 * Command reply that pairs the sequence index with a result code, where 0 means success and 1
 * means failure.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker

data class LightSpeakerRspMessageBean(
    val seq: Int, //索引
    val rlt: Int //0成功1失败
)
