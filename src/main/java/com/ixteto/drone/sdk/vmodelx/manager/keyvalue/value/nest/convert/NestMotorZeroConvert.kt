/*
 * Converts a nest motor-zero request between JSON, a NestMotorZeroBean and a
 * NestMessage.NestCommand packed into a protobuf Any. Gson handles the text, and ReflectUtil maps
 * values between bean and proto in both directions; the methods share no state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorZeroBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * The proto type is NestCommand, the same one NestScramControlConvert uses, so the Any payload
 * type alone cannot tell a motor-zero command from a scram one.
 */
class NestMotorZeroConvert : IIxtetoConverter<NestMotorZeroBean, NestMessage.NestCommand>() {
    override fun fromJsonStr(str: String): NestMotorZeroBean? {
        return Gson().fromJson(str, NestMotorZeroBean::class.java)
    }

    override fun getJsonStr(): String? {
        return Gson().toJson(NestMotorZeroBean())
    }

    override fun pack(bean: NestMotorZeroBean): Any? {
        val builder = NestMessage.NestCommand.newBuilder()
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestMotorZeroBean? {
        // A null message, or a null result from unpackMessage, makes unpack return null instead of
        // an empty bean.
        val nestCommand = message?.unpackMessage(NestMessage.NestCommand::class.java)
        return if (nestCommand != null) {
            val nestMotorZeroBean = NestMotorZeroBean()
            // ReflectUtil fills the new bean from the proto, mirroring its call in pack.
            ReflectUtil.evaluationFromProto(
                nestMotorZeroBean,
                nestCommand,
                nestMotorZeroBean::class.java,
                nestCommand::class.java
            )
            nestMotorZeroBean
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
