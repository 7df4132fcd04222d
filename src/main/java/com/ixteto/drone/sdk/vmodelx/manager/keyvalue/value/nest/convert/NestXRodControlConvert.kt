/*
 * Converts between NestControlBean and the NestCommand protobuf message through ReflectUtil, with
 * no field named in this class. pack fills a NestCommand builder and passes the result to
 * AnyUtil.packMessage, and unpack goes the other way from a protobuf Any. Nothing in this class
 * tells an X command apart from a Z command.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestControlBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * Same body as NestZRodControlConvert: both carry NestControlBean in a NestCommand. Edits to
 * one should be mirrored in the other.
 */
class NestXRodControlConvert : IIxtetoConverter<NestControlBean, NestMessage.NestCommand>() {
    override fun pack(bean: NestControlBean) = AnyUtil.packMessage(
        NestMessage.NestCommand.newBuilder().apply {
            ReflectUtil.evaluationToProto(
                bean,
                this,
                bean::class.java,
                this::class.java
            )
        }.build() as NestMessage.NestCommand
    )

    override fun unpack(message: Any?): NestControlBean? {
        // Returns null when message is null or when unpackMessage yields null. Otherwise a new
        // bean is filled from the decoded command.
        val pb = message?.unpackMessage(NestMessage.NestCommand::class.java)
        return pb?.let {
            NestControlBean().also { bean ->
                ReflectUtil.evaluationFromProto(
                    bean,
                    it,
                    bean::class.java,
                    NestMessage.NestCommand::class.java
                )
            }
        }
    }

    override fun getParameterMessageType() = DroneBaseParamModel.DroneParameterType.ANY_DATA

    override fun getJsonStr() = Gson().toJson(NestControlBean())

    /**
     * Gson builds the bean from the JSON text, and an empty string gives null rather than a bean.
     */
    override fun fromJsonStr(str: String) = Gson().fromJson(str, NestControlBean::class.java)
}
