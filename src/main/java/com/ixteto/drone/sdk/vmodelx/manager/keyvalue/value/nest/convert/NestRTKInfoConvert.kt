/*
 * Converts nest RTK status notifications between JSON, a NestRtkStatusNotifyBean and an
 * RtkMessage.NestRtkStatusNotify inside a protobuf Any. fromJsonStr and getJsonStr use a new Gson
 * each time. pack and unpack hand the field mapping to ReflectUtil, in opposite directions. The
 * converter keeps no state between calls.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.RtkMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.NestRtkStatusNotifyBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestRTKInfoConvert : IIxtetoConverter<NestRtkStatusNotifyBean, RtkMessage.NestRtkStatusNotify>() {
    override fun fromJsonStr(str: String): NestRtkStatusNotifyBean? {
        // Gson throws on malformed JSON instead of returning null, so callers see an exception for
        // bad text.
        return Gson().fromJson(str, NestRtkStatusNotifyBean::class.java)
    }

    override fun getJsonStr(): String? {
        return Gson().toJson(NestRtkStatusNotifyBean())
    }

    override fun pack(bean: NestRtkStatusNotifyBean): Any? {
        val builder = RtkMessage.NestRtkStatusNotify.newBuilder()
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        // AnyUtil.packMessage wraps the built message, producing the Any that unpack later opens
        // with unpackMessage.
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestRtkStatusNotifyBean? {
        // When message is null, the safe call skips unpacking and the method returns null.
        val nestRepository = message?.unpackMessage(RtkMessage.NestRtkStatusNotify::class.java)
        return if (nestRepository != null) {
            val nestRtkStatusNotifyBean = NestRtkStatusNotifyBean()
            ReflectUtil.evaluationFromProto(
                nestRtkStatusNotifyBean,
                nestRepository,
                nestRtkStatusNotifyBean::class.java,
                nestRepository::class.java
            )
            nestRtkStatusNotifyBean
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
