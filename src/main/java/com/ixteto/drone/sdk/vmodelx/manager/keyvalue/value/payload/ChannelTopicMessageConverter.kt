/*
 * Converts a channel topic message, made of a topic type, source and destination node ids and raw
 * data, between ChannelTopicMessageBean and a channelTopicMessage protobuf wrapped in an Any. JSON
 * input is read by a Gson that handles the ByteString data through ByteStringAdapter.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import ixteto.channel.ChannelMessage.channelTopicMessage

import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.google.gson.GsonBuilder
import com.google.protobuf.Any
import com.google.protobuf.ByteString

class ChannelTopicMessageConverter : IIxtetoConverter<ChannelTopicMessageBean, channelTopicMessage>(){

    override fun pack(bean: ChannelTopicMessageBean): Any? {
        val protoBuf = channelTopicMessage.newBuilder()
            .setTopicType(bean.topicType)
            .setSrcNodeId(bean.srcNodeId)
            .setDstNodeId(bean.dstNodeId)
            .setData(bean.data)
            .build()
        // unpack reads back an Any of this form.
        return AnyUtil.packMessage(protoBuf)
    }

    override fun unpack(message: Any?): ChannelTopicMessageBean? {
        var protoBuf = message?.let {
            // A null message skips AnyUtil and leads to the null return.
            AnyUtil.unpackMessage(message, channelTopicMessage::class.java)
        }
        protoBuf?.let {
            return ChannelTopicMessageBean(
                it.topicType,
                it.srcNodeId,
                it.dstNodeId,
                it.data
            )
        }
        return null
    }

    /**
     * The data's bytes are read from their Base64 string through ByteStringAdapter.
     */
    override fun fromJsonStr(str: String): ChannelTopicMessageBean {
        // A new Gson is built on each call, and the adapter applies only to ByteString fields,
        // while other fields use Gson's default matching by name.
        return GsonBuilder().registerTypeAdapter(ByteString::class.java, ByteStringAdapter()).create()
            .fromJson(str, ChannelTopicMessageBean::class.java)
    }
}
