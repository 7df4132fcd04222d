/*
 * Maps the video transmission mode between VideoTransMissionModeEnum and a protobuf ParameterInt32
 * that carries the enum's value integer, in both directions. It also maps between the enum and a
 * decimal string for the JSON form. getJsonStr supplies a sample string chosen by a stored debug
 * flag, and fromJsonStr parses it back. getParameterMessageType reports INT32, which matches what
 * pack writes.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum

class AirLinkTransmissionModeConvert :
    IIxtetoConverter<VideoTransMissionModeEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        // With isUseDebugDataForApp set, the sample is HIGH_QUALITY's value; otherwise it is
        // UNKNOWN's value.
        return if (SDKStorage.getBooleanValue("isUseDebugDataForApp"))
            VideoTransMissionModeEnum.HIGH_QUALITY.value.toString() else VideoTransMissionModeEnum.UNKNOWN.value.toString()
    }

    override fun fromJsonStr(str: String): VideoTransMissionModeEnum? {
        return try {
            VideoTransMissionModeEnum.findEnum(str.toInt())
        } catch (e: NumberFormatException) {
            VideoTransMissionModeEnum.UNKNOWN
        }
    }

    override fun pack(bean: VideoTransMissionModeEnum): com.google.protobuf.Any {
        val message = CommonMessage.ParameterInt32.newBuilder().setValue(bean.value).build()
        return AnyUtil.packMessage(message)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun unpack(message: com.google.protobuf.Any?): VideoTransMissionModeEnum? {
        val mode = message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
        return mode?.let { VideoTransMissionModeEnum.findEnum(it.value) }
    }
}
