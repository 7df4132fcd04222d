/*
 * Maps a Double to a ParameterDouble packed into Any and back without change. The sample text is
 * "0.0".
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//double
class IxtetoDoubleConvert: IIxtetoConverter<Double, Any>() {
    override fun getJsonStr(): String {
        return "0.0"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.DOUBLE
    }

    /**
     * Text that is not a valid double, such as "abc", gives null instead of throwing.
     */
    override fun fromJsonStr(str: String): Double? {
        return str.toDoubleOrNull()
    }

    override fun pack(bean: Double): Any? {
        return CommonMessage.ParameterDouble.newBuilder().setValue(bean).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Returns null when the message is null or the unpack yields null.
     */
    override fun unpack(message: Any?): Double? {
        return message?.unpackMessage(CommonMessage.ParameterDouble::class.java)?.value
    }
}
