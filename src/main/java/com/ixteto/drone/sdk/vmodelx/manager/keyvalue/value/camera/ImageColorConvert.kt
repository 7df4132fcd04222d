/*
 * Maps ImageColorEnum to a ParameterInt32 in an Any and to a decimal string, with the enum's value
 * as the integer in both forms, and declares the parameter as INT32.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ImageColorEnum
import com.google.protobuf.Any
import com.google.protobuf.InvalidProtocolBufferException

class ImageColorConvert : IIxtetoConverter<ImageColorEnum, ParameterInt32>() {
    override fun getJsonStr(): String {
        // The sample string is BEACH's value in decimal, which fromJsonStr can parse back to the
        // same constant through findEnum.
        return ImageColorEnum.BEACH.value.toString()
    }

    override fun fromJsonStr(str: String): ImageColorEnum {
        return try {
            ImageColorEnum.findEnum(str.toInt())
        }catch (e:NumberFormatException){
            // Non-numeric or out-of-range text, for example "BEACH" or "99999999999", throws
            // NumberFormatException and falls back to UNKNOWN.
            ImageColorEnum.UNKNOWN
        }
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.INT32
    }

    override fun pack(bean: ImageColorEnum): Any? {
       return ParameterInt32.newBuilder().setValue(bean.value).build().run { AnyUtil.packMessage(this) }
    }

    override fun unpack(message: Any?): ImageColorEnum? {
        // An InvalidProtocolBufferException while unpacking is printed and mapped to null, the
        // same result as a null message, while any other exception is not caught.
        return try {
            val param = message?.unpackMessage(ParameterInt32::class.java)
            if (param != null) {
                ImageColorEnum.findEnum(param.value)
            } else null
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
            null
        }
    }
}
