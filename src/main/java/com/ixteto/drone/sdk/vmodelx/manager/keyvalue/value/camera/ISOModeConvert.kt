/*
 * Maps ISOModeEnum to and from a ParameterInt32 inside an Any, and to a decimal string of the
 * enum's value, with the parameter declared as INT32.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ISOModeEnum
import com.google.protobuf.Any
import com.google.protobuf.InvalidProtocolBufferException

class ISOModeConvert : IIxtetoConverter<ISOModeEnum, ParameterInt32>() {
    override fun getJsonStr(): String {
        // The sample is MANUAL's value, while unparseable input to fromJsonStr falls back to AUTO,
        // so the sample and the fallback are different constants.
        return ISOModeEnum.MANUAL.value.toString()
    }
    override fun fromJsonStr(str: String): ISOModeEnum {
        return try {
            ISOModeEnum.findEnum(str.toInt())
        }catch (e:NumberFormatException){
            // For example "12.5" throws NumberFormatException and returns AUTO, where the sibling
            // converters fall back to UNKNOWN.
            ISOModeEnum.AUTO
        }
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.INT32
    }

    override fun pack(bean: ISOModeEnum): Any? {
       return ParameterInt32.newBuilder().setValue(bean.value).build().run { AnyUtil.packMessage(this) }
    }

    override fun unpack(message: Any?): ISOModeEnum? {
        // An InvalidProtocolBufferException from unpacking is printed and turned into null, so
        // callers see the same null as for a missing message, while other exceptions still
        // propagate.
        return try {
            val param = message?.unpackMessage(ParameterInt32::class.java)
            if (param != null) {
                ISOModeEnum.findEnum(param.value)
            } else null
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
            null
        }
    }
}
