/*
 * Converts a nest on/off command between NestCommand packed in a protobuf Any and
 * NestTurnOnoffBean, and to and from JSON with Gson. Both pack and unpack hand field mapping to
 * ReflectUtil, so this class names no command field itself.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.NestMessage.NestCommand

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestTurnOnoffBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestTurnOnOffConvert : IIxtetoConverter<NestTurnOnoffBean, NestCommand>() {

    override fun fromJsonStr(str: String): NestTurnOnoffBean {
        return Gson().fromJson(str, NestTurnOnoffBean::class.java)
    }

    override fun getJsonStr(): String {
        return Gson().toJson(NestTurnOnoffBean())
    }

    override fun pack(bean: NestTurnOnoffBean): Any? = NestCommand.newBuilder().let {
        ReflectUtil.evaluationToProto(bean, it, bean::class.java, it::class.java)
        it.build()
    }?.let { AnyUtil.packMessage(it) }

    /**
     * A null message or a null unpack result gives null. Inside apply, this is the new bean and
     * this@run is the unpacked NestCommand, which is the order evaluationFromProto receives them
     * in: target bean first, source message second.
     */
    override fun unpack(message: Any?): NestTurnOnoffBean? {
        message?.unpackMessage(NestCommand::class.java)?.run {
            return NestTurnOnoffBean().apply {
                ReflectUtil.evaluationFromProto(this, this@run, this::class.java, this@run::class.java)
            }
        }
        return null
    }

    override fun getParameterMessageType(): DroneParameterType = DroneParameterType.ANY_DATA

}
