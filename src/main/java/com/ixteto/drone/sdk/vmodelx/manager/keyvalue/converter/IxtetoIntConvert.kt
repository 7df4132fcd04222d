/*
 * Maps an Int to an INT32 ParameterInt32 packed into Any and back without change, and parses text
 * leniently.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//int
class IxtetoIntConvert: IIxtetoConverter<Int, Any>() {
    override fun getJsonStr(): String {
        return "1"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    /**
     * Returns null for non-numeric text. It also returns null on overflow, so "2147483648" is one
     * past Int.MAX_VALUE and gives null.
     */
    override fun fromJsonStr(str: String): Int? {
        return str.toIntOrNull()
    }

    override fun pack(bean: Int): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Returns null when the message is null or the unpack yields null.
     */
    override fun unpack(message: Any?): Int? {
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)?.value
    }
}
