/*
 * Maps a Long to an INT64 ParameterInt64 packed into Any and back without change, and parses text
 * leniently.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//long
class IxtetoLongConvert: IIxtetoConverter<Long, Any>() {
    override fun getJsonStr(): String {
        return "1"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT64
    }

    /**
     * Returns null for non-numeric text or for a value outside the Long range, instead of
     * throwing.
     */
    override fun fromJsonStr(str: String): Long? {
        return str.toLongOrNull()
    }

    override fun pack(bean: Long): Any? {
        return CommonMessage.ParameterInt64.newBuilder().setValue(bean).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Returns null when the message is null or the unpack yields null.
     */
    override fun unpack(message: Any?): Long? {
        return message?.unpackMessage(CommonMessage.ParameterInt64::class.java)?.value
    }
}
