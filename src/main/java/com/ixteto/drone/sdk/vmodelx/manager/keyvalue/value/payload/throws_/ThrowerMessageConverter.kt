/*
 * Converts thrower status beans to and from a protobuf status message wrapped in Any. The type and
 * channel count are copied directly. Two per-channel boolean lists are each squeezed into an
 * integer bit mask on pack. On unpack they are expanded using the message's channel count as the
 * number of bits to read. The JSON pair gives a sample bean and parses one back with Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.throws_

import ixteto.protocol.ThrowerMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.catapult.ThrowerMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * <code>Converter</code> for <code>ThrowerMessage.throwerStatusMessage</code>
 */
class ThrowerMessageConverter : IIxtetoConverter<ThrowerMessageBean, ThrowerMessage.throwerStatusMessage>() {


    override fun pack(bean: ThrowerMessageBean): Any? {
        val builder = ThrowerMessage.throwerStatusMessage.newBuilder()
        builder.type = bean.type
        builder.multiChannelNum = bean.multiChannelNum
        // Pack each flag list into a bit mask, the first flag ending up in the highest bit
        var channelValidState = 0
        // The loops run over the list lengths, not multiChannelNum, so the mask holds as many bits
        // as the lists have entries. Eight flags alternating true, false give 0b10101010, which is
        // 170.
        for (b in bean.channelValidState) {
            channelValidState = channelValidState shl 1
            if (b) {
                channelValidState = channelValidState or 1
            }
        }
        builder.channelValidState = channelValidState
        var currentChannelState = 0
        for (b in bean.currentChannelState) {
            currentChannelState = currentChannelState shl 1
            if (b) {
                currentChannelState = currentChannelState or 1
            }
        }
        builder.currentChannelState = currentChannelState
        val message = builder?.build()
        return message?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): ThrowerMessageBean? {
        val pbMessage = message?.unpackMessage(ThrowerMessage.throwerStatusMessage::class.java)
        if (pbMessage != null) {
            // Expand one bit per channel, highest bit first
            val cValidState = pbMessage.channelValidState
            // The channel count sets the list length and which low bits are read. With
            // multiChannelNum 8 and mask 170, bits 7 down to 0 give true, false, true, false,
            // true, false, true, false. A count of zero or below gives empty lists.
            val channelValidStateList =
                (0 until pbMessage.multiChannelNum)
                    .map { cValidState shr it and 1 == 1 }
                    .reversed()
            val cState = pbMessage.currentChannelState
            val currentChannelStateList =
                (0 until pbMessage.multiChannelNum).map { cState shr it and 1 == 1 }.reversed()
            return ThrowerMessageBean(
                pbMessage.type,
                pbMessage.multiChannelNum,
                channelValidStateList,
                currentChannelStateList
            )
        }
        // Reached when message is null or unpackMessage gave null.
        return null
    }

    override fun getJsonStr(): String {
        val channelValidState = listOf(true, false, true, false, true, false, true, false)
        val currentChannelState = listOf(true, false, true, false, true, false, true, false)
        // The count of 8 matches the eight flags in each list, so this sample comes back with the
        // same values after pack and unpack.
        val mockBean = ThrowerMessageBean("yourType", 8, channelValidState, currentChannelState)
        return Gson().toJson(mockBean)
    }

    override fun fromJsonStr(str: String): ThrowerMessageBean? {
        return Gson().fromJson(str, ThrowerMessageBean::class.java)
    }

}
