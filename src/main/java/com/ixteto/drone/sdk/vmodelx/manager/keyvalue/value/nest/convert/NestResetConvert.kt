/*
 * Converts a nest reset command between JSON, a NestResetBean and a NestMessage.NestResetCommand
 * carried in a protobuf Any. Gson handles the text, ReflectUtil moves values between bean and
 * proto in pack and unpack, and getParameterMessageType labels the payload as ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestResetBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestResetConvert : IIxtetoConverter<NestResetBean, NestMessage.NestResetCommand>() {
    override fun fromJsonStr(str: String): NestResetBean? {
        return Gson().fromJson(str, NestResetBean::class.java)
    }

    override fun getJsonStr(): String? {
        // The output is the JSON of a new bean, so each non-null field shows its default value.
        return Gson().toJson(NestResetBean())
    }

    override fun pack(bean: NestResetBean): Any? {
        val builder = NestMessage.NestResetCommand.newBuilder()
        // This call must come before build(), because a built protobuf message is an immutable
        // snapshot of the builder at that moment.
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestResetBean? {
        // Null input or a null unpack result gives null; otherwise each call returns a new bean.
        val nestCommand = message?.unpackMessage(NestMessage.NestResetCommand::class.java)
        return if (nestCommand != null) {
            val droneChgModeBean = NestResetBean()
            ReflectUtil.evaluationFromProto(
                droneChgModeBean,
                nestCommand,
                droneChgModeBean::class.java,
                nestCommand::class.java
            )
            droneChgModeBean
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
