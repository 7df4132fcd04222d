/*
 * Maps the camera work-mode switch report, CameraWorkModelReportNtfy wrapped in a protobuf Any, to
 * and from CameraModeSwitchBean, and maps the bean to and from JSON via Gson. It uses the same
 * reflective scheme as CameraModeConvert: pack and unpack leave the field copying to ReflectUtil.
 * getParameterMessageType reports ANY_DATA, which matches the Any payload. The class also carries
 * the IxtetoProguardKeepTag marker.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraModeSwitchBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class CameraModeSwitchConvert :
    IIxtetoConverter<CameraModeSwitchBean, CameraMessage.CameraWorkModelReportNtfy>(),
    IxtetoProguardKeepTag {

    /**
     * Builds sample JSON from a bean made with RECORD, 1 and INTERVAL in constructor order.
     * fromJsonStr can read this text back into a bean of the same shape.
     */
    override fun getJsonStr(): String? {
        return Gson().toJson(
            CameraModeSwitchBean(
                CameraWorkModeEnum.RECORD,
                1,
                TakePhotoModeEnum.INTERVAL,
            ),
        )
    }

    override fun fromJsonStr(str: String): CameraModeSwitchBean? {
        return Gson().fromJson(str, CameraModeSwitchBean::class.java)
    }

    override fun pack(bean: CameraModeSwitchBean): Any? {
        val builder = CameraMessage.CameraWorkModelReportNtfy.newBuilder()
        ReflectUtil.evaluationToProto(
            bean, builder, bean.javaClass, builder.javaClass,
        )
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CameraModeSwitchBean? {
        return message?.unpackMessage(CameraMessage.CameraWorkModelReportNtfy::class.java)?.let {
            // The bean starts from its no-argument constructor, so any field that ReflectUtil does
            // not set keeps that constructor's default.
            CameraModeSwitchBean().apply {
                ReflectUtil.evaluationFromProto(
                    this, it, CameraModeSwitchBean::class.java,
                    CameraMessage.CameraWorkModelReportNtfy::class.java,
                )
            }
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
