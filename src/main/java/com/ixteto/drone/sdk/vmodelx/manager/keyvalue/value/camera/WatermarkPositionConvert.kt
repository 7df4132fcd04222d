/*
 * Converts the watermark position between WatermarkPositionEnum and a ParameterInt32 message that
 * holds the enum's numeric value, packed in a protobuf Any and tagged INT32. The string form is
 * the bare integer rather than a JSON object, so getJsonStr returns TopLeft's value as plain text.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParameterType

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WatermarkPositionEnum
import com.google.protobuf.Any

class WatermarkPositionConvert : IIxtetoConverter<WatermarkPositionEnum, ParameterInt32>() {
    override fun getJsonStr(): String {
        return WatermarkPositionEnum.TopLeft.value.toString()
    }

    override fun fromJsonStr(str: String): WatermarkPositionEnum? {
        return try {
            // Numeric text is looked up by value through findEnum, whose result may be null. Text
            // that is not an int, such as "left", falls back to TopLeft instead of throwing.
            WatermarkPositionEnum.findEnum(str.toInt())
        } catch (exception: NumberFormatException) {
            WatermarkPositionEnum.TopLeft
        }
    }

    override fun pack(bean: WatermarkPositionEnum): Any? {
        return ParameterInt32.newBuilder()
            .setValue(bean.value)
            .build().let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): WatermarkPositionEnum? {
        return message?.unpackMessage<ParameterInt32>(ParameterInt32::class.java)?.let {
            // Maps the wire int back by value. A null message or a failed unpack gives null before
            // findEnum is reached.
            WatermarkPositionEnum.findEnum(it.value)
        }
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.INT32
    }
}
