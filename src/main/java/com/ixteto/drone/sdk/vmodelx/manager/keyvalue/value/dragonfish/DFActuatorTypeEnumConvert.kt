/*
 * Converts an actuator type enum to and from a protobuf Any that holds a single int32 parameter,
 * the enum's value. getJsonStr and fromJsonStr serialize and parse the enum itself with Gson,
 * separately from the wire form.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums.ActuatorTypeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class DFActuatorTypeEnumConvert : IIxtetoConverter<ActuatorTypeEnum, CommonMessage.ParameterInt32>() {
    override fun getJsonStr(): String {
        return Gson().toJson(ActuatorTypeEnum.LEFT_WING)
    }

    override fun fromJsonStr(str: String): ActuatorTypeEnum {
        return Gson().fromJson(str, ActuatorTypeEnum::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: ActuatorTypeEnum): Any? {
        // Only the enum's int value goes on the wire, so the constant is rebuilt from that number
        // alone when unpacking.
        val pi = CommonMessage.ParameterInt32.newBuilder().setValue(bean.value).build()
        if (pi!=null){
            return AnyUtil.packMessage(pi)
        }
        return null
    }

    /**
     * Returns null for a null message or when unpackMessage yields null. Otherwise the int value
     * is mapped through ActuatorTypeEnum.findEnum, so how unknown numbers resolve depends on that
     * lookup.
     */
    override fun unpack(message: Any?): ActuatorTypeEnum? {
        val pi = message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
        pi?.let {
            return ActuatorTypeEnum.findEnum(it.value)
        }
        return null
    }
}
