/*
 * Converts the FCC/CE mode between FccCeModeEnum and a ParameterInt32 packed in a protobuf Any,
 * carrying the enum's integer value. The string form is that integer in decimal. getJsonStr
 * returns FCC when the SDKStorage flag "isUseDebugDataForApp" is set and CE when it is not. A
 * non-numeric string parses to CE, which matches the non-debug default.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.FccCeModeEnum
import com.google.protobuf.Any

class AirLinkFccCeModeConvert : IIxtetoConverter<FccCeModeEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        return if (SDKStorage.getBooleanValue("isUseDebugDataForApp")){
            FccCeModeEnum.FCC.value.toString()
        } else{
            FccCeModeEnum.CE.value.toString()
        }
    }

    override fun fromJsonStr(str: String): FccCeModeEnum {
        // Only an integer string reaches findEnum; anything else, including an empty string,
        // returns CE.
        str.toIntOrNull()?.let {
            return FccCeModeEnum.findEnum(it)
        }
        return FccCeModeEnum.CE
    }

    override fun unpack(message: Any?): FccCeModeEnum? {
        // Returns null when the message is null or fails to unpack as ParameterInt32.
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
            ?.let { FccCeModeEnum.findEnum(it.value) }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: FccCeModeEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean.value)
            .build()?.let { AnyUtil.packMessage(it) }
    }
}
