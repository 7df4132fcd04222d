/*
 * Converts ThermalImageModeEnum for an INT32 parameter. The wire form is the enum's integer value
 * inside a ParameterInt32 Any, while the JSON form is whatever Gson writes for the enum, so the
 * two forms are not interchangeable.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalImageModeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class IrImageModeConvert : IIxtetoConverter<ThermalImageModeEnum,ParameterInt32>() {
    override fun getJsonStr(): String {
        // The sample is Gson's encoding of AUTO2, which by default is its quoted constant name and
        // not its integer value.
        val enum = ThermalImageModeEnum.AUTO2
        return Gson().toJson(enum)
    }

    override fun fromJsonStr(str: String): ThermalImageModeEnum {
        // This expects the Gson encoding that getJsonStr produces, so a bare number string is not
        // the format it is given by the sample.
        return Gson().fromJson(str,ThermalImageModeEnum::class.java)
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.INT32
    }

    override fun pack(bean: ThermalImageModeEnum): Any? {
        // Only bean.value crosses the wire, and unpack relies on findEnum to turn that integer
        // back into a constant.
        return ParameterInt32.newBuilder().setValue(bean.value).build().run {
            AnyUtil.packMessage(this)
        }
    }

    override fun unpack(message: Any?): ThermalImageModeEnum? {
        // A null message or a null unpack result gives null instead of a default mode.
        val paramInt32 = message?.unpackMessage(ParameterInt32::class.java)
        return if (paramInt32!=null){
            ThermalImageModeEnum.findEnum(paramInt32.value)
        } else{
            null
        }
    }
}
