/*
 * Passes text through unchanged, both in fromJsonStr and in a ParameterString packed into Any.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//string
class IxtetoStringConvert: IIxtetoConverter<String, CommonMessage.ParameterString>() {
    override fun getJsonStr(): String {
        return "String"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.STRING
    }

    override fun fromJsonStr(str: String): String {
        return str
    }

    /**
     * The string is stored as given, with no encoding step, unlike the Base64 step in
     * IxtetoByteArrayConvert.
     */
    override fun pack(bean: String): Any? {
        return CommonMessage.ParameterString.newBuilder().setValue(bean).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Returns null when the message is null or the unpack yields null.
     */
    override fun unpack(message: Any?): String? {
        return message?.unpackMessage(CommonMessage.ParameterString::class.java)?.value
    }
}
