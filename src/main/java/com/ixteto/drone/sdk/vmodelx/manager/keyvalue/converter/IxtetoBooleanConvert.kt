/*
 * Converts a Boolean to and from a protobuf ParameterBool packed into Any, and parses text by
 * comparing it with "true" without regard to case.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//bool
class IxtetoBooleanConvert: IIxtetoConverter<Boolean, Any>() {
    override fun getJsonStr(): String {
        return CONSTANT_TRUE
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.BOOL
    }

    /**
     * "TRUE" gives true, while "yes" or empty text gives false. The sample from getJsonStr,
     * "true", maps back to true.
     */
    override fun fromJsonStr(str: String): Boolean {
        return str.lowercase() == CONSTANT_TRUE
    }

    override fun pack(bean: Boolean): Any? {
        return CommonMessage.ParameterBool.newBuilder().setValue(bean).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Returns null when the message is null or the unpack yields null.
     */
    override fun unpack(message: Any?): Boolean? {
        return message?.unpackMessage(CommonMessage.ParameterBool::class.java)?.value
    }

    companion object {
        const val CONSTANT_TRUE = "true"
    }
}
