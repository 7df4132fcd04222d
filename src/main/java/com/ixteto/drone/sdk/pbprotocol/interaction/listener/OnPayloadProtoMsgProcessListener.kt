/*
 * Defines callbacks that turn a packed protobuf Any channel-topic message, or a BaseProtoMsg
 * report, into a typed payload bean, either of which may be null.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.listener

import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ReportMessageBean
import com.google.protobuf.Any

/**
 * @describe 和载荷进行交互的监听接口
 *
 */
interface OnPayloadProtoMsgProcessListener {
    fun onChannelTopic(msg: Any): ChannelTopicMessageBean?

    fun onReportMessage(msg: BaseProtoMsg): ReportMessageBean?

}
