/*
 * Maps CleanNoFlyZoneEnum to a single int32 parameter wrapped in an Any. Its text form is just the
 * enum's int value written in decimal.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CleanNoFlyZoneEnum
import com.google.protobuf.Any

class CleanNoFlyZoneConvert : IIxtetoConverter<CleanNoFlyZoneEnum, CommonMessage.ParameterInt32>() {


    override fun getJsonStr(): String? {
       // The sample is the decimal code of AUTHORIZED_NOFLY, not a JSON object.
       return CleanNoFlyZoneEnum.AUTHORIZED_NOFLY.value.toString()
    }

    override fun fromJsonStr(str: String): CleanNoFlyZoneEnum {
        // Text that toInt cannot parse, such as "abc" or "1.5", yields UNKNOWN instead of
        // throwing. An int that parses is passed on to findEnum.
        return try {
            CleanNoFlyZoneEnum.findEnum(str.toInt())
        }catch (e:NumberFormatException){
            CleanNoFlyZoneEnum.UNKNOWN
        }
    }
    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: CleanNoFlyZoneEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().let {
            it.value = bean.value
            it.build()
        }?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CleanNoFlyZoneEnum? {
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)?.let {
            CleanNoFlyZoneEnum.findEnum(it.value)
        }
    }


}
