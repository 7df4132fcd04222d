/*
 * Converts the nest system configuration between NestSystemConfigBean and a NestSystemConfig
 * message packed into a protobuf Any, and also to and from JSON with Gson. Unlike the status
 * converter, both directions go through ReflectUtil, so no bean field is listed by hand in this
 * class.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.NestMessage.NestSystemConfig

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSignalCalibrateBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemConfigBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestSystemConfigConvert : IIxtetoConverter<NestSystemConfigBean, NestSystemConfig>() {

    override fun fromJsonStr(str: String): NestSystemConfigBean {
        return Gson().fromJson(str, NestSystemConfigBean::class.java)
    }

    override fun getJsonStr(): String {
        return Gson().toJson(NestSystemConfigBean())
    }

    override fun pack(bean: NestSystemConfigBean): Any? = NestSystemConfig.newBuilder().let {
        ReflectUtil.evaluationToProto(bean, it, bean::class.java, it::class.java)
        it.build()
    }?.let { AnyUtil.packMessage(it) }

    /**
     * Yields null if message is null or unpacking gives null. Otherwise it passes a fresh bean and
     * the unpacked message, with their classes, to ReflectUtil.evaluationFromProto, and the return
     * inside let exits unpack with that bean.
     */
    override fun unpack(message: Any?): NestSystemConfigBean? {
        message?.unpackMessage(NestSystemConfig::class.java)?.let {
            return NestSystemConfigBean().apply {
                ReflectUtil.evaluationFromProto(this, it, this::class.java, it::class.java)
            }
        }
        return null
    }

    override fun getParameterMessageType(): DroneParameterType = DroneParameterType.ANY_DATA
}
