/*
 * Converts incoming payload proto messages into bean types for one key, using converters stored in
 * that key's keyInfo. Report messages and channel-topic messages each have their own converter.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnPayloadProtoMsgProcessListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ReportMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.google.protobuf.Any

class KeyManagerListenOnPayloadProtoMsgProcessListener(private val key : IxtetoKey<*>): OnPayloadProtoMsgProcessListener{
    override fun onReportMessage(msg: BaseProtoMsg): ReportMessageBean {

         // Unpacks the data field of msg.ixtetoMessage with reportMessageConverter and casts the
         // result to ReportMessageBean.
         return key.keyInfo.reportMessageConverter?.unpack(msg.ixtetoMessage?.data) as ReportMessageBean
    }

    override fun onChannelTopic(msg: Any): ChannelTopicMessageBean?  {
        // Returns null when the key has no channel-topic converter. Here msg is a protobuf Any.
        if(key.keyInfo.channelTopicConverter!= null){

            return key.keyInfo.channelTopicConverter?.unpack(msg) as ChannelTopicMessageBean?
        }
        return null
    }

}
