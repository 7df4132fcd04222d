/*
 * Converts the high-speed link setting between HighSpeedEnum and a ParameterInt32 packed in a
 * protobuf Any, using the enum's integer value. The string form is that integer in decimal.
 * getJsonStr returns HIGH_UPLOAD when the SDKStorage flag "isUseDebugDataForApp" is set and
 * HIGH_DOWNLOAD when it is not. fromJsonStr falls back to NORMAL, which is neither of those
 * defaults.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.HighSpeedEnum
import com.google.protobuf.Any

class AirLinkHighSpeedConvert : IIxtetoConverter<HighSpeedEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        return if (SDKStorage.getBooleanValue("isUseDebugDataForApp")){
            HighSpeedEnum.HIGH_UPLOAD.value.toString()
        } else{
            HighSpeedEnum.HIGH_DOWNLOAD.value.toString()
        }
    }

    override fun fromJsonStr(str: String): HighSpeedEnum {
        // For example, "1" is passed to findEnum as 1, while "1.5" fails toIntOrNull and returns
        // NORMAL.
        str.toIntOrNull()?.let {
            return HighSpeedEnum.findEnum(it)
        }
        return HighSpeedEnum.NORMAL
    }

    override fun unpack(message: Any?): HighSpeedEnum? {
        // Returns null when the message is null or fails to unpack as ParameterInt32.
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
            ?.let { HighSpeedEnum.findEnum(it.value) }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: HighSpeedEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean.value)
            .build()?.let { AnyUtil.packMessage(it) }
    }
}
