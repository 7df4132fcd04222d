/*
 * Converts a light-speaker page-content value between a Gson-readable bean, its protobuf message,
 * and a protobuf Any. pack builds the message from the bean's single string and wraps it with
 * AnyUtil, and unpack reverses this. The message overload of unpack is also used by the
 * query-response converter to map each page entry.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker

import ixteto.lightspeaker.LightSpeakerMessage.LightSpeakerPageContentMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerPageContentBean
import com.google.gson.Gson
import com.google.protobuf.Any

class LightSpeakerPageContentConverter : IIxtetoConverter<LightSpeakerPageContentBean, LightSpeakerPageContentMessage>() {
    /**
     * Returns a fixed JSON literal whose only key, strValue, matches the bean property that
     * fromJsonStr fills through Gson.
     */
    override fun getJsonStr(): String {
        return "{\"strValue\": \"Sample content\"}"
    }

    override fun fromJsonStr(str: String): LightSpeakerPageContentBean {
        return Gson().fromJson(str, LightSpeakerPageContentBean::class.java)
    }

    override fun pack(bean: LightSpeakerPageContentBean): Any? {
        val message = LightSpeakerPageContentMessage.newBuilder()
            .setStrValue(bean.strValue)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(value: Any?): LightSpeakerPageContentBean? {
        // A null Any short-circuits through the safe calls, so the result is null rather than a
        // bean with an empty string.
        val message = value?.unpackMessage(LightSpeakerPageContentMessage::class.java)
        return message?.let {
            unpack(it)
        }
    }

    fun unpack(message: LightSpeakerPageContentMessage): LightSpeakerPageContentBean {
        return LightSpeakerPageContentBean(
            message.strValue
        )
    }
}
