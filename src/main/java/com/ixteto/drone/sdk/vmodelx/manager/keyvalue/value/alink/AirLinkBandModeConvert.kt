/*
 * Converts the air-link band mode between AirLinkBandModeEnum and a ParameterInt32 packed in a
 * protobuf Any, carrying the enum's integer value. The string form is that integer in decimal.
 * getJsonStr picks its default from the SDKStorage flag "isUseDebugDataForApp": BAND_MODE_24G when
 * the flag is set, BAND_MODE_UNKNOWN when it is not. fromJsonStr and unpack both resolve integers
 * through AirLinkBandModeEnum.findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.AirLinkBandModeEnum
import com.google.protobuf.Any

class AirLinkBandModeConvert : IIxtetoConverter<AirLinkBandModeEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        return if (SDKStorage.getBooleanValue("isUseDebugDataForApp")){
            AirLinkBandModeEnum.BAND_MODE_24G.value.toString()
        } else{
            AirLinkBandModeEnum.BAND_MODE_UNKNOWN.value.toString()
        }
    }

    override fun fromJsonStr(str: String): AirLinkBandModeEnum {
        // A non-numeric string such as "abc" or "" yields null here and falls through to
        // BAND_MODE_UNKNOWN.
        str.toIntOrNull()?.let {
            return AirLinkBandModeEnum.findEnum(it)
        }
        return AirLinkBandModeEnum.BAND_MODE_UNKNOWN
    }

    override fun unpack(message: Any?): AirLinkBandModeEnum? {
        // A null message, or a null result from unpackMessage, returns null rather than
        // BAND_MODE_UNKNOWN.
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
            ?.let { AirLinkBandModeEnum.findEnum(it.value) }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: AirLinkBandModeEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean.value)
            .build()?.let { AnyUtil.packMessage(it) }
    }
}
