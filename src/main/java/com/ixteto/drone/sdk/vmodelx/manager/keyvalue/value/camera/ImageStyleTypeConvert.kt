/*
 * Converts ImageStyleEnum for an INT32 parameter. pack and unpack use the enum's integer value,
 * while the JSON methods go through Gson, so the JSON text and the wire value have different
 * forms.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ImageStyleEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class ImageStyleTypeConvert : IIxtetoConverter<ImageStyleEnum, ParameterInt32>() {
    override fun getJsonStr(): String {
        val enum = ImageStyleEnum.LANDSCAPE
        // By default Gson writes an enum as its quoted constant name, unless the enum declares
        // @SerializedName, so this sample is not the integer that pack sends.
        return Gson().toJson(enum)
    }

    override fun fromJsonStr(str: String): ImageStyleEnum {
        // This expects Gson's enum encoding as produced by getJsonStr, not a bare integer string.
        return Gson().fromJson(str,ImageStyleEnum::class.java)
    }

    override fun getParameterMessageType(): DroneParameterType {
       return DroneParameterType.INT32
    }

    override fun pack(bean: ImageStyleEnum): Any? {
        return ParameterInt32.newBuilder().setValue(bean.value).build().run { AnyUtil.packMessage(this) }
    }

    override fun unpack(message: Any?): ImageStyleEnum? {
        val param = message?.unpackMessage(ParameterInt32::class.java)
        return if (param != null) {
            // findEnum maps the received int back to a constant, and a null message or unpack
            // result gives null.
            ImageStyleEnum.findEnum(param.value)
        } else null
    }
}
