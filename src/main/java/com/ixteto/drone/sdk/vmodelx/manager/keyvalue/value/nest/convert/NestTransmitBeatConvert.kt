/*
 * Converts the nest transmit heartbeat between NestTransmitBeat inside a protobuf Any and
 * NestTransmitBeatBean, with Gson handling JSON. pack goes through ReflectUtil, while unpack
 * copies five fields by hand.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.NestMessage.NestTransmitBeat

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestTransmitBeatBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestTransmitBeatConvert : IIxtetoConverter<NestTransmitBeatBean, NestTransmitBeat>() {

    override fun fromJsonStr(str: String): NestTransmitBeatBean {
        return Gson().fromJson(str, NestTransmitBeatBean::class.java)
    }

    override fun getJsonStr(): String {
        return Gson().toJson(NestTransmitBeatBean())
    }

    override fun pack(bean: NestTransmitBeatBean): Any? = NestTransmitBeat.newBuilder().let {
        ReflectUtil.evaluationToProto(bean, it, bean::class.java, it::class.java)
        it.build()
    }?.let { AnyUtil.packMessage(it) }

    /**
     * A null message or a null unpack result gives null. The bean and the message share these
     * property names, so every right-hand side needs this@run; left unqualified, a line such as
     * flightmode = flightmode would assign the bean's own field to itself and drop the message
     * value.
     */
    override fun unpack(message: Any?): NestTransmitBeatBean? {
        message?.unpackMessage(NestTransmitBeat::class.java)?.run {
            return NestTransmitBeatBean().apply {
                temprature = this@run.temprature
                flightmode = this@run.flightmode
                timestamp = this@run.timestamp
                nettyConnectStatus = this@run.nettyConnectStatus
                appConnectStatus = this@run.appConnectStatus
            }
        }
        return null
    }

    override fun getParameterMessageType(): DroneParameterType = DroneParameterType.ANY_DATA
}
