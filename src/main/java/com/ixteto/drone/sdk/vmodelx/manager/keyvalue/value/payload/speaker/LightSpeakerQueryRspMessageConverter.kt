/*
 * Translates a light-speaker query response between bean, protobuf message and Any, including its
 * repeated list of page contents. pack copies seq, value, strValue and pageIndex one to one and
 * rebuilds each page entry as a LightSpeakerPageContentMessage. unpack does the reverse and hands
 * each entry to LightSpeakerPageContentConverter's message overload. Gson handles the JSON side.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker

import ixteto.lightspeaker.LightSpeakerMessage.LightSpeakerPageContentMessage
import ixteto.lightspeaker.LightSpeakerMessage.LightSpeakerQueryRspMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerPageContentBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerQueryRspMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

class LightSpeakerQueryRspMessageConverter :
    IIxtetoConverter<LightSpeakerQueryRspMessageBean, LightSpeakerQueryRspMessage>() {
    override fun getJsonStr(): String {
        // The example bean is serialized rather than written as a literal, so the JSON keys follow
        // the bean's property names. The empty page list comes out as an empty array.
        val stringPreBean = LightSpeakerQueryRspMessageBean(1,
            100, "Sample value", listOf<LightSpeakerPageContentBean>(), 1)
        return Gson().toJson(stringPreBean)
    }

    override fun fromJsonStr(str: String): LightSpeakerQueryRspMessageBean {
        return Gson().fromJson(str, LightSpeakerQueryRspMessageBean::class.java)
    }

    override fun pack(bean: LightSpeakerQueryRspMessageBean): Any? {
        val message = LightSpeakerQueryRspMessage.newBuilder()
            .setSeq(bean.seq)
            .setValue(bean.value)
            .setStrValue(bean.strValue)
            .addAllPageContent(bean.pageContent.map { LightSpeakerPageContentMessage.newBuilder().setStrValue(it.strValue).build() })
            .setPageIndex(bean.pageIndex)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(value: Any?): LightSpeakerQueryRspMessageBean? {
        val message = value?.unpackMessage(LightSpeakerQueryRspMessage::class.java)
        return message?.let {
            LightSpeakerQueryRspMessageBean(
                message.seq,
                message.value,
                message.strValue,
                message.pageContentList.map { LightSpeakerPageContentConverter().unpack(it) },
                message.pageIndex
            )
        }
    }
}
