/*
 * Converts the white balance mode alone between WhiteBalanceEnum and a ParameterInt32 message that
 * carries the enum's value, packed in a protobuf Any and tagged INT32. The JSON side uses Gson's
 * enum serialisation while the wire side uses the numeric value, so the JSON text and the packed
 * int are not interchangeable.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WhiteBalanceEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class WhiteBalanceTypeConvert : IIxtetoConverter<WhiteBalanceEnum, ParameterInt32>() {

    override fun getJsonStr(): String {
        return Gson().toJson(WhiteBalanceEnum.CLOUDY)
    }

    override fun fromJsonStr(str: String): WhiteBalanceEnum {
        // Expects text in the form getJsonStr produces, such as the serialised CLOUDY sample.
        return Gson().fromJson(str, WhiteBalanceEnum::class.java)
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.INT32
    }

    override fun pack(bean: WhiteBalanceEnum): Any? {
        return ParameterInt32.newBuilder()
            .setValue(bean.value)
            .build().let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): WhiteBalanceEnum? {
        return message?.unpackMessage<ParameterInt32>(ParameterInt32::class.java)?.let {
            // Looks up the wire int by value, and findEnum decides what an unknown value yields.
            WhiteBalanceEnum.findEnum(it.value)
        }
    }
}
