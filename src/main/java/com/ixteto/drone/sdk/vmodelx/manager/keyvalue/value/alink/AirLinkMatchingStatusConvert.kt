/*
 * Converts the air-link pairing status between AirLinkMatchStatusEnum and a ParameterInt32 packed
 * in a protobuf Any, using the enum's integer value. The string form is that integer in decimal.
 * getJsonStr returns STATUS_PAIRING when the SDKStorage flag "isUseDebugDataForApp" is set and
 * STATUS_UNKNOWN when it is not. fromJsonStr and unpack resolve integers through
 * AirLinkMatchStatusEnum.findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.AirLinkMatchStatusEnum
import com.google.protobuf.Any

class AirLinkMatchingStatusConvert : IIxtetoConverter<AirLinkMatchStatusEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        return if (SDKStorage.getBooleanValue("isUseDebugDataForApp")){
            AirLinkMatchStatusEnum.STATUS_PAIRING.value.toString()
        } else{
            AirLinkMatchStatusEnum.STATUS_UNKNOWN.value.toString()
        }
    }

    override fun fromJsonStr(str: String): AirLinkMatchStatusEnum {
        // A string that is not an integer, such as "" or "pairing", skips findEnum and yields
        // STATUS_UNKNOWN.
        str.toIntOrNull()?.let {
            return AirLinkMatchStatusEnum.findEnum(it)
        }
        return AirLinkMatchStatusEnum.STATUS_UNKNOWN
    }

    override fun unpack(message: Any?): AirLinkMatchStatusEnum? {
        // A null message or failed unpack returns null, not STATUS_UNKNOWN, so callers see the two
        // cases differently.
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
            ?.let { AirLinkMatchStatusEnum.findEnum(it.value) }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: AirLinkMatchStatusEnum): Any? {
        // The enum's integer value is the only payload, so pack and unpack agree only while
        // findEnum maps each value back to the same constant.
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean.value)
            .build()?.let { AnyUtil.packMessage(it) }
    }
}
