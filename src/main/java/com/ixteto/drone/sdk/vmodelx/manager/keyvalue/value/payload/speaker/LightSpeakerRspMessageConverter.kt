/*
 * Converts a light-speaker control response, made of a sequence number and a result field, between
 * bean, protobuf message and Any. pack and unpack copy the two fields one to one, while getJsonStr
 * and fromJsonStr cover JSON through Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker

import ixteto.lightspeaker.LightSpeakerMessage.LightSpeakerControlRspMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerRspMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

class LightSpeakerRspMessageConverter : IIxtetoConverter<LightSpeakerRspMessageBean, LightSpeakerControlRspMessage>() {
    override fun getJsonStr(): String {
        // A bean with both fields set to zero serializes to JSON that holds both keys, giving the
        // shape that fromJsonStr accepts.
        return Gson().toJson(LightSpeakerRspMessageBean(0, 0))
    }

    override fun fromJsonStr(str: String): LightSpeakerRspMessageBean {
        return Gson().fromJson(str, LightSpeakerRspMessageBean::class.java)
    }

    override fun pack(bean: LightSpeakerRspMessageBean): Any? {
        val message = LightSpeakerControlRspMessage.newBuilder()
            .setSeq(bean.seq)
            .setRlt(bean.rlt)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(value: Any?): LightSpeakerRspMessageBean? {
        // A null input gives a null result instead of a bean with zeroed fields.
        val message = value?.unpackMessage(LightSpeakerControlRspMessage::class.java)
        return message?.let {
            LightSpeakerRspMessageBean(
                message.seq,
                message.rlt)
        }
    }
}
