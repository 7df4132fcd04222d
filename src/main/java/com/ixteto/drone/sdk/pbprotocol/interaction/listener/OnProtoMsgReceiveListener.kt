/*
 * Defines receive callbacks for protobuf messages, one for each form of delivery: a decoded
 * channel-topic bean, a raw Any payload with its message, or a plain BaseProtoMsg.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.listener

import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.google.protobuf.Any

/**
 * @describe pb消息接收监听接口
 *
 */
interface OnProtoMsgReceiveListener {
    fun onChannelTopicMessageReceive(value: ChannelTopicMessageBean)

    fun onReceiveNewVersion(data: Any, msg: BaseProtoMsg)

    fun onReceive(msg: BaseProtoMsg)
}
