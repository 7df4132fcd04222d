/*
 * Converts an RTK work-mode command between JSON, a NestRtkModeCommand and an
 * RtkMessage.RtkWorkModeCommand wrapped in a protobuf Any. JSON goes through a new Gson on each
 * call. pack and unpack use ReflectUtil to move values between the bean and the proto, and the
 * converter holds no state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.RtkMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.rtk.NestRtkModeCommand
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestRtkModeCommandConvert : IIxtetoConverter<NestRtkModeCommand, RtkMessage.RtkWorkModeCommand>() {
    override fun fromJsonStr(str: String): NestRtkModeCommand? {
        // Malformed JSON makes Gson throw instead of returning null.
        return Gson().fromJson(str, NestRtkModeCommand::class.java)
    }

    override fun getJsonStr(): String? {
        return Gson().toJson(NestRtkModeCommand())
    }

    override fun pack(bean: NestRtkModeCommand): Any? {
        val builder = RtkMessage.RtkWorkModeCommand.newBuilder()
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        // The built protobuf message is immutable and is wrapped by AnyUtil, so later changes to
        // the bean or builder do not reach the returned Any.
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestRtkModeCommand? {
        // If message is null or unpackMessage gives null, the method returns null; otherwise it
        // fills and returns a fresh bean.
        val rtkWorkModeCommand = message?.unpackMessage(RtkMessage.RtkWorkModeCommand::class.java)
        return if (rtkWorkModeCommand != null) {
            val rtkWorkCommand = NestRtkModeCommand()
            ReflectUtil.evaluationFromProto(
                rtkWorkCommand,
                rtkWorkModeCommand,
                rtkWorkCommand::class.java,
                rtkWorkModeCommand::class.java
            )
            rtkWorkCommand
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
