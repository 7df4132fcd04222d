/*
 * Converts a bean holding a list of boolean flags to and from a thrower action protobuf message
 * carried in a protobuf Any, storing the flags as one integer bit mask. pack builds the message
 * and wraps it with AnyUtil, unpack opens the Any and spreads the mask back into booleans, and the
 * JSON pair gives a sample and parses one with Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.throws_

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.ThrowerMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.catapult.ThrowActionMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * <code>Converter</code> for <code>ThrowerMessage.throwActionMessage</code>
 */
class ThrowActionMessageConverter : IIxtetoConverter<ThrowActionMessageBean, ThrowerMessage.throwActionMessage>() {
    override fun pack(bean: ThrowActionMessageBean): Any? {
        val builder = ThrowerMessage.throwActionMessage.newBuilder()
        // Pack the flags into a bit mask, the first flag ending up in the highest bit
        var channelIndexActive = 0
        // Each step shifts the earlier flags up one bit, so [true, false, true, false] gives 1, 2,
        // 5, 10. Only the last 32 flags fit in the Int, since earlier ones are shifted out.
        for (value in bean.channelIndexActive) {
            channelIndexActive = channelIndexActive shl 1
            if (value) {
                channelIndexActive = channelIndexActive or 1
            }
        }
        builder.channelIndexActive = channelIndexActive
        return builder?.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): ThrowActionMessageBean? {
        val pbMessage = message?.unpackMessage(ThrowerMessage.throwActionMessage::class.java)
        var bean: ThrowActionMessageBean? = null
        if (pbMessage != null){
            // Expand all 32 bits of the mask, highest bit first
            val channelIndexActive = (0 until 32).map { pbMessage.channelIndexActive shr it and 1 == 1 }.reversed()
            bean = ThrowActionMessageBean(channelIndexActive)
        }
        return bean
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun getJsonStr(): String {
        // Four sample flags, which pack would turn into the mask 10.
        val mockBean = ThrowActionMessageBean(listOf(true, false, true, false))
        return Gson().toJson(mockBean)
    }

    override fun fromJsonStr(str: String): ThrowActionMessageBean? {
        return Gson().fromJson(str, ThrowActionMessageBean::class.java)
    }

}
