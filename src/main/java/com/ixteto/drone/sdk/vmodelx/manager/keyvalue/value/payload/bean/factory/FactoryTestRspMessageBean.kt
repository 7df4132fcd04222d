/*
 * Pairs an integer message sequence number with an integer rlt value, shaped like the test
 * message.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory

data class FactoryTestRspMessageBean(
    val seq: Int,  //  消息序号
    val rlt: Int,  //消息正文
)
