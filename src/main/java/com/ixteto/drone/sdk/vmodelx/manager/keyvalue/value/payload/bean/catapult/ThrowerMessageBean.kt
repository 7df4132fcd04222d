/*
 * Describes thrower channel state as a type string, a channel count and two Boolean lists. Nothing
 * ties the count to the sizes of the lists.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.catapult

data class ThrowerMessageBean(
    val type: String,// 投投类型,
    val multiChannelNum: Int,//通道个数
    val channelValidState: List<Boolean>,//通道选择状态-可用状态,
    val currentChannelState: List<Boolean>,//通道选择状态-开关状态-下行
    var timestamp: Long = 0 // 添加时间戳属性
)
