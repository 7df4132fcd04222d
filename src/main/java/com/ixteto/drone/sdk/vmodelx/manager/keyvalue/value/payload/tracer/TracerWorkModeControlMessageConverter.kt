/*
 * Converts tracer work-mode control beans, six scalar settings, to and from a protobuf control
 * message wrapped in Any. Each field is copied straight across with no checks or scaling. The JSON
 * pair gives a Gson sample and parser.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer

import ixteto.protocol.TracerMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerWorkModeControlMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * <code>Converter</code> for <code>TracerMessage.TracerWorkModeControlMessage</code>
 */
class TracerWorkModeControlMessageConverter :
    IIxtetoConverter<TracerWorkModeControlMessageBean, TracerMessage.TracerWorkModeControlMessage>() {
    /**
     * airType is written with the other fields, so the bean's value goes out and unpack reads it back.
     */
    override fun pack(bean: TracerWorkModeControlMessageBean): Any? {
        // Each setter copies one bean field. A field left out here would unpack as its protobuf
        // default rather than the bean value.
        val builder = TracerMessage.TracerWorkModeControlMessage.newBuilder()
        builder.setSeq(bean.seq)
        builder.setWorkMode(bean.workMode)
        builder.setDxNum(bean.dxNum)
        builder.setDxFreq(bean.dxFreq)
        builder.setAirType(bean.airType)
        builder.setConfidenceThr(bean.confidenceThr)
        val message = builder?.build()
        return message?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): TracerWorkModeControlMessageBean? {
        val pbMessage =
            message?.unpackMessage(TracerMessage.TracerWorkModeControlMessage::class.java)
        if (pbMessage != null) {
            // The arguments are positional, so their order must match the bean constructor's
            // parameter order. Swapping two parameters of the same type would still compile and
            // mix up the values.
            return TracerWorkModeControlMessageBean(
                pbMessage.seq,
                pbMessage.workMode,
                pbMessage.dxNum,
                pbMessage.dxFreq,
                pbMessage.airType,
                pbMessage.confidenceThr
            )
        }
        // Null when message is null or unpackMessage gives null.
        return null
    }

    override fun getJsonStr(): String {
        val mockBean =
            TracerWorkModeControlMessageBean(
                seq = 1,
                workMode = 0x315,
                dxNum = 101,
                dxFreq = 202,
                airType = 0,
                confidenceThr = 1
            )
        return Gson().toJson(mockBean)
    }

    override fun fromJsonStr(str: String): TracerWorkModeControlMessageBean? {
        return Gson().fromJson(str, TracerWorkModeControlMessageBean::class.java)
    }


}
