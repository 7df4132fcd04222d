/*
 * Carries the camera preview resolution as a bare Int32 parameter. pack and unpack translate
 * between the enum and its numeric value, and the JSON form is just that number as decimal text
 * rather than a JSON object.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraPreviewResolutionEnum
import com.google.protobuf.Any

class CameraPreviewConvert :
    IIxtetoConverter<CameraPreviewResolutionEnum, CommonMessage.ParameterInt32>() {

    override fun getJsonStr(): String {
        return CameraPreviewResolutionEnum.H480.value.toString()
    }

    override fun fromJsonStr(str: String): CameraPreviewResolutionEnum {
        // Text that is not a whole decimal number, such as "abc" or "1.5", throws
        // NumberFormatException and maps to UNKNOWN. Parsed numbers are passed to findEnum.
        return try {
            CameraPreviewResolutionEnum.findEnum(str.toInt())
        } catch (e: NumberFormatException) {
            CameraPreviewResolutionEnum.UNKNOWN
        }
    }

    /**
     * INT32 matches the ParameterInt32 payload that pack builds and unpack expects.
     */
    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    override fun pack(bean: CameraPreviewResolutionEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().setValue(bean.value).build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CameraPreviewResolutionEnum? {
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)?.let {
            CameraPreviewResolutionEnum.findEnum(it.value)
        }
    }
}
