/*
 * Converts the dynamic-adjust setting between DynamicAdjustEnum and a ParameterInt32 packed in a
 * protobuf Any, using the enum's integer value. The string form is that integer in decimal.
 * getJsonStr returns DynamicAdjustEnum.ALL whether or not the "isUseDebugDataForApp" flag is set.
 * fromJsonStr falls back to FIX instead, so the default string and the parse fallback differ.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.DynamicAdjustEnum
import com.google.protobuf.Any

class AirLinkDynamicAdjustConvert : IIxtetoConverter<DynamicAdjustEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        return if (SDKStorage.getBooleanValue("isUseDebugDataForApp")){
            DynamicAdjustEnum.ALL.value.toString()
        } else{
            DynamicAdjustEnum.ALL.value.toString()
        }
    }

    override fun fromJsonStr(str: String): DynamicAdjustEnum {
        // For example, "2" is passed to findEnum as 2, while "x" gives null and ends at FIX.
        str.toIntOrNull()?.let {
            return DynamicAdjustEnum.findEnum(it)
        }
        return DynamicAdjustEnum.FIX
    }

    override fun unpack(message: Any?): DynamicAdjustEnum? {
        // The chain returns null when the message is null or cannot be unpacked, so a caller must
        // handle a missing value itself.
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
            ?.let { DynamicAdjustEnum.findEnum(it.value) }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: DynamicAdjustEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean.value)
            .build()?.let { AnyUtil.packMessage(it) }
    }
}
