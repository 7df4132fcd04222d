/*
 * Converts a nest scram control request between JSON, a NestScramControlBean and a
 * NestMessage.NestCommand in a protobuf Any. Gson handles the text, and ReflectUtil maps between
 * bean and proto in both directions. Calls share no state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestScramControlBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * NestCommand is also the proto used by NestMotorZeroConvert, so any NestCommand Any unpacks here,
 * and the bean type that comes back depends only on which converter is called.
 */
class NestScramControlConvert : IIxtetoConverter<NestScramControlBean, NestMessage.NestCommand>() {
    override fun fromJsonStr(str: String): NestScramControlBean? {
        return Gson().fromJson(str, NestScramControlBean::class.java)
    }

    override fun getJsonStr(): String? {
        // Serializes a newly built bean, so the string reflects its defaults; Gson leaves null
        // fields out.
        return Gson().toJson(NestScramControlBean())
    }

    override fun pack(bean: NestScramControlBean): Any? {
        val builder = NestMessage.NestCommand.newBuilder()
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestScramControlBean? {
        // Null input or a null unpack result yields null instead of a default bean.
        val nestCommand = message?.unpackMessage(NestMessage.NestCommand::class.java)
        return if (nestCommand != null) {
            val nestViewTileBean = NestScramControlBean()
            ReflectUtil.evaluationFromProto(
                nestViewTileBean,
                nestCommand,
                nestViewTileBean::class.java,
                nestCommand::class.java
            )
            nestViewTileBean
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
