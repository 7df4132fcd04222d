/*
 * Converts between NestControlBean and the NestCommand protobuf message through ReflectUtil in
 * both directions. AnyUtil.packMessage wraps the built command, and unpackMessage opens a protobuf
 * Any. Apart from its name it matches NestXRodControlConvert, so nothing in this class marks a
 * command as belonging to it rather than to that one.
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

class NestZRodControlConvert : IIxtetoConverter<NestControlBean, NestMessage.NestCommand>() {
    override fun pack(bean: NestControlBean) = AnyUtil.packMessage(
        NestMessage.NestCommand.newBuilder().apply {
            // Here this is the NestCommand builder, so the builder's class, not NestCommand's, is
            // passed as the target type.
            ReflectUtil.evaluationToProto(
                bean,
                this,
                bean::class.java,
                this::class.java
            )
        }.build() as NestMessage.NestCommand
    )

    override fun unpack(message: Any?): NestControlBean? {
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

    /**
     * Returns ANY_DATA, the same type NestXRodControlConvert returns.
     */
    override fun getParameterMessageType() = DroneBaseParamModel.DroneParameterType.ANY_DATA

    override fun getJsonStr() = Gson().toJson(NestControlBean())

    override fun fromJsonStr(str: String) = Gson().fromJson(str, NestControlBean::class.java)
}
