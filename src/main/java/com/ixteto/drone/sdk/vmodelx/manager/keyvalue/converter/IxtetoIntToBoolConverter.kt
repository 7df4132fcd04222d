/*
 * Stores a Boolean as INT32 1 or 0 and reads it back as true only when the value is exactly 1.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

class IxtetoIntToBoolConverter: IIxtetoConverter<Boolean, Any>() {
    override fun getJsonStr(): String {
        return "true"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    /**
     * The match is exact and case-sensitive, so "TRUE" gives false.
     */
    override fun fromJsonStr(str: String): Boolean {
        return str == "true"
    }

    override fun pack(bean: Boolean): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(if(bean) 1 else 0).build()?.let { AnyUtil.packMessage(it) }
    }

    /**
     * Any value other than 1, such as 2 or -1, reads as false, which differs from a non-zero test.
     */
    override fun unpack(message: Any?): Boolean? {
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)?.let { it ->
            it.value == 1
        }
    }
}
