/*
 * Passes a Float unchanged through a ParameterFloat packed into Any, with no degree-to-radian
 * scaling, unlike IxtetoDegreeToFloatConvert.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//float
class IxtetoFloatConvert: IIxtetoConverter<Float, Any>() {
    override fun getJsonStr(): String {
        return "1.0"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.FLOAT
    }

    /**
     * Throws NumberFormatException on unparsable text instead of returning null.
     */
    override fun fromJsonStr(str: String): Float {
        return str.toFloat()
    }

    override fun pack(bean: Float): Any? {
        return CommonMessage.ParameterFloat.newBuilder().setValue(bean).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Returns null when the message is null or the unpack yields null.
     */
    override fun unpack(message: Any?): Float? {
        return message?.unpackMessage(CommonMessage.ParameterFloat::class.java)?.value
    }
}
