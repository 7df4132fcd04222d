/*
 * Converts camera focus settings between FocusInfoBean and a CameraFocusInfo protobuf packed in a
 * google.protobuf.Any, and between the bean and a Gson JSON string. The proto path and the JSON
 * path share no code. pack and unpack hand field copying to ReflectUtil. The JSON methods rely on
 * Gson's field-name mapping of the bean. The parameter is declared as ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import ixteto.protocol.CameraMessage.CameraFocusInfo
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.FocusInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.AFLensFocusModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.FocusModeEnum
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class FocusInfoConvert : IIxtetoConverter<FocusInfoBean, CameraMessage.CameraFocusInfo>(),
    IxtetoProguardKeepTag {
    override fun getJsonStr(): String {
        // The sample is a fixed bean with AF mode and SPOT lens mode, and fromJsonStr is expected
        // to read its JSON back.
        val focusInfoBean = FocusInfoBean(FocusModeEnum.AF, AFLensFocusModeEnum.SPOT,
            3,4,4,true,true)
        return Gson().toJson(focusInfoBean)
    }

    override fun fromJsonStr(str: String): FocusInfoBean {
        return Gson().fromJson(str, FocusInfoBean::class.java)
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.ANY_DATA
    }

    override fun pack(bean: FocusInfoBean): Any? {
        val builder = CameraFocusInfo.newBuilder()
        // The message carries only what ReflectUtil.evaluationToProto writes into the builder,
        // because this method sets no field itself.
        ReflectUtil.evaluationToProto(bean, builder, bean.javaClass, builder.javaClass)
        return builder.build().run {
            AnyUtil.packMessage(this)
        }
    }

    override fun unpack(message: Any?): FocusInfoBean? {
        // A null message, or a null result from unpackMessage, makes the method return null rather
        // than an empty bean.
        val cameraDeviceInfo = message?.unpackMessage(CameraFocusInfo::class.java)
        if (cameraDeviceInfo != null) {
            // A bean is made with its no-argument constructor first, and evaluationFromProto then
            // fills it in place before it is returned.
            val bean = FocusInfoBean()
            ReflectUtil.evaluationFromProto(
                bean,
                cameraDeviceInfo,
                FocusInfoBean::class.java,
                CameraFocusInfo::class.java
            )
            return bean
        }
        return null
    }
}
