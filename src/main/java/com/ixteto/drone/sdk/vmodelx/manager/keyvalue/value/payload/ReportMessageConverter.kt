/*
 * Converts a report message, made of a topic id and raw data, between ReportMessageBean and a
 * reportMessage protobuf wrapped in an Any. JSON is read with ByteStringAdapter, so the data
 * arrives as Base64 text, and the converter declares its parameter type as ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import ixteto.protocol.IxtetoMessageOuterClass.reportMessage
import ixteto.protocol.DroneBaseParamModel

import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ReportMessageBean
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.google.gson.GsonBuilder
import com.google.protobuf.Any
import com.google.protobuf.ByteString

/**
 * 描述 ：
 * ReportMessage 协议类型转换器
 */
class ReportMessageConverter : IIxtetoConverter<ReportMessageBean, reportMessage>(){

    override fun fromJsonStr(str: String): ReportMessageBean {
        return GsonBuilder().registerTypeAdapter(ByteString::class.java, ByteStringAdapter()).create()
            .fromJson(str, ReportMessageBean::class.java)
    }

    override fun pack(bean: ReportMessageBean): Any? {
        val message = reportMessage.newBuilder()
            .setTopicId(bean.topicId)
            .setData(bean.data)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(message: Any?): ReportMessageBean? {
        var protoBuf = message?.let {
            // A null input, or an Any that AnyUtil does not turn into a reportMessage, ends in the
            // null return below.
            AnyUtil.unpackMessage(it, reportMessage::class.java)
        }
        protoBuf?.let {
            return ReportMessageBean(
                it.topicId,
                it.data
            )
        }
        return null
    }

    /**
     * ANY_DATA is returned whatever the topic id or the data holds.
     */
    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

}
