/*
 * Converts watermark settings between a WatermarkBean and the CameraWaterMarkInfo protobuf message
 * inside a protobuf Any, copying each field by hand. The bean's boolean enableCustom travels as an
 * int flag, so pack and unpack must agree that 1 means true. JSON goes through Gson, and the
 * payload is tagged ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage.CameraWaterMarkInfo
import ixteto.protocol.DroneBaseParamModel.DroneParameterType

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.WatermarkBean
import com.google.gson.Gson
import com.google.protobuf.Any

class WatermarkConvert : IIxtetoConverter<WatermarkBean, CameraWaterMarkInfo>(), IxtetoProguardKeepTag {
    override fun getJsonStr(): String {
        return Gson().toJson(WatermarkBean(1, true, "145454"))
    }

    override fun fromJsonStr(str: String): WatermarkBean {
        return Gson().fromJson(str, WatermarkBean::class.java)
    }

    override fun pack(bean: WatermarkBean): Any? {
        return CameraWaterMarkInfo.newBuilder()
            .apply {
                this.enableTime = bean.enableTime
                // true becomes 1 and false becomes 0, so enableCustom = true sends 1.
                this.enableCustom = if (bean.enableCustom) 1 else 0
                // A null custom text is skipped because protobuf builder setters reject null. It
                // then reads back from unpack as the message default, not as null.
                bean.custom?.let { this.custom = it }
            }
            .build().let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): WatermarkBean? {
        return message?.unpackMessage<CameraWaterMarkInfo>(CameraWaterMarkInfo::class.java)?.let {
            WatermarkBean().apply {
                enableTime = it.enableTime
                // Only exactly 1 reads as true. A value of 0, 2 or any other number gives false.
                enableCustom = it.enableCustom == 1
                custom = it.custom
            }
        }
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.ANY_DATA
    }

}
