/*
 * Pairs an integer message sequence number with an integer enable value, compared by both fields.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory

data class FactoryTestMessageBean(
    val seq: Int,  //  消息序号
    val enable: Int,  //消息正文
)
