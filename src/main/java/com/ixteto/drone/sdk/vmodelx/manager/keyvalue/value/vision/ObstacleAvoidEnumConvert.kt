/*
 * Converts an ObstacleAvoidActionEnum to and from a protobuf Any carrying a ParameterInt32, and to
 * and from a JSON string holding the bare integer. pack writes the enum's value into the message.
 * unpack and fromJsonStr both map the integer back through ObstacleAvoidActionEnum.fromValue, and
 * the parameter type is reported as INT32.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.ObstacleAvoidActionEnum
import com.google.protobuf.Any

class ObstacleAvoidEnumConvert : IIxtetoConverter<ObstacleAvoidActionEnum, CommonMessage.ParameterInt32>() {
    override fun getJsonStr(): String {
        return "0"
    }

    override fun fromJsonStr(str: String): ObstacleAvoidActionEnum? {
        // A string that is not an integer, such as "abc", yields null before fromValue is reached.
        return str.toIntOrNull()?.let { ObstacleAvoidActionEnum.fromValue(it) }
    }

    override fun pack(bean: ObstacleAvoidActionEnum): Any? {
        val pi = CommonMessage.ParameterInt32.newBuilder().setValue(bean.value).build()
        return pi?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): ObstacleAvoidActionEnum? {
        // If unpackMessage gives null, the method returns null rather than a default action.
        val pi = message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
        if (pi != null) {
            return ObstacleAvoidActionEnum.fromValue(pi.value)
        }
        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }
}
