/*
 * Converts a camera watermark position, made of a camera id plus x and y values, between
 * CameraWaterMarkPositionXYBean and a CameraWaterMarkPositionXY message in a protobuf Any, and
 * converts the bean to and from JSON. AnyUtil here is imported from the pbprotocol utils package,
 * not from the vmodelx extensions used by the other packing converters.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraWaterMarkPositionXYBean
import com.google.gson.Gson
import com.google.protobuf.Any

class CameraWaterMarkPositionXYConvert :
    IIxtetoConverter<CameraWaterMarkPositionXYBean, CameraMessage.CameraWaterMarkPositionXY>() {

    override fun unpack(message: Any?): CameraWaterMarkPositionXYBean? {
        return message?.unpackMessage(CameraMessage.CameraWaterMarkPositionXY::class.java)?.let {
            CameraWaterMarkPositionXYBean(it.cameraId, it.xValue, it.yValue)
        }
    }

    override fun pack(bean: CameraWaterMarkPositionXYBean): Any? {
        return AnyUtil.packMessage(
            CameraMessage.CameraWaterMarkPositionXY.newBuilder().apply {
                cameraId = bean.cameraId
                xValue = bean.xValue
                yValue = bean.yValue
            }.build(),
        )
    }

    override fun getJsonStr(): String {
        // Hand-written sample. Its keys must match the bean's field names, because Gson in
        // fromJsonStr fills fields by name and ignores unknown keys, leaving those fields at their
        // defaults.
        return "{\"cameraId\": 1, \"xValue\": 0.5, \"yValue\": 0.5}"
    }

    override fun fromJsonStr(str: String): CameraWaterMarkPositionXYBean {
        return Gson().fromJson(str, CameraWaterMarkPositionXYBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
