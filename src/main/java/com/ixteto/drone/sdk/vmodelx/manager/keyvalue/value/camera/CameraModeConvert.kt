/*
 * Converts camera work-mode settings between CameraWorkModeInfoBean and a CameraWorkModeInfo
 * protobuf message carried inside a protobuf Any, and between the bean and JSON text. Both
 * protobuf directions hand the bean, the proto object and both classes to ReflectUtil to copy the
 * fields. The JSON side creates a fresh Gson on each call.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraWorkModeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class CameraModeConvert : IIxtetoConverter<CameraWorkModeInfoBean, CameraMessage.CameraWorkModeInfo>() {

    /**
     * Returns sample JSON for a fully populated bean (RECORD, AEB, SLOW_MOTION), so its shape
     * follows Gson's serialization of the bean's fields.
     */
    override fun getJsonStr(): String {
        return Gson().toJson(
            CameraWorkModeInfoBean(
                CameraWorkModeEnum.RECORD,
                TakePhotoModeEnum.AEB,
                RecordModeEnum.SLOW_MOTION,
            ),
        )
    }

    override fun fromJsonStr(str: String): CameraWorkModeInfoBean {
        return Gson().fromJson(str, CameraWorkModeInfoBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: CameraWorkModeInfoBean): Any? {
        val builder = CameraMessage.CameraWorkModeInfo.newBuilder()
        // The builder has to be filled before build() below, because a built protobuf message
        // cannot be changed afterwards.
        ReflectUtil.evaluationToProto(
            bean, builder, bean.javaClass, builder.javaClass,
        )
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CameraWorkModeInfoBean? {
        // A null Any, or a null result from unpackMessage, yields null instead of a bean.
        return message?.unpackMessage(CameraMessage.CameraWorkModeInfo::class.java)?.let {
            CameraWorkModeInfoBean().apply {
                ReflectUtil.evaluationFromProto(
                    this, it, CameraWorkModeInfoBean::class.java,
                    CameraMessage.CameraWorkModeInfo::class.java,
                )
            }
        }
    }
}
