/*
 * Maps FocusModeEnum to a ParameterInt32 wrapped in an Any and to a plain decimal string. The
 * enum's value is the integer in both forms, so the JSON text and the wire value agree.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.FocusModeEnum
import com.google.protobuf.Any

class FocusModeConvert : IIxtetoConverter<FocusModeEnum, ParameterInt32>() {
    override fun getJsonStr(): String {
        return FocusModeEnum.AF.value.toString()
    }

    override fun fromJsonStr(str: String): FocusModeEnum {
        return try {
            // Any text that is not a plain Int, such as "AF", " 1" with a leading space or
            // "3000000000", throws NumberFormatException and yields UNKNOWN instead of failing.
            FocusModeEnum.findEnum(str.toInt())
        }catch (e:NumberFormatException){
            FocusModeEnum.UNKNOWN
        }
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.INT32
    }

    override fun pack(bean: FocusModeEnum): Any? {
        return ParameterInt32.newBuilder().setValue(bean.value).build().run { AnyUtil.packMessage(this) }
    }

    override fun unpack(message: Any?): FocusModeEnum? {
        // A null message or a null unpack result gives null, and otherwise findEnum maps the
        // received int back to an enum.
        val param = message?.unpackMessage(ParameterInt32::class.java)
        return if (param != null) {
            FocusModeEnum.findEnum(param.value)
        } else null
    }
}
