/*
 * Converts image style settings between ImageStyleBean and a CameraImageStyleInfo protobuf packed
 * in an Any, and between the bean and Gson JSON. In both proto directions the fields are copied by
 * ReflectUtil, not by code in this class. The JSON path uses only Gson, and the parameter type is
 * ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage.CameraImageStyleInfo
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ImageStyleBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ImageStyleEnum
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class ImageStyleConvert : IIxtetoConverter<ImageStyleBean, CameraImageStyleInfo>(),
    IxtetoProguardKeepTag {
    override fun getJsonStr(): String {
        // This is a fixed sample with CONTRAST and five integer settings, serialized by Gson under
        // the bean's field names.
        val bean = ImageStyleBean(ImageStyleEnum.CONTRAST, 2,2,2,1,3)
        return Gson().toJson(bean)
    }

    override fun fromJsonStr(str: String): ImageStyleBean {
        // Gson fills the bean from JSON keys that match its field names, so this expects the
        // layout getJsonStr produces.
        return Gson().fromJson(str, ImageStyleBean::class.java)
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.ANY_DATA
    }

    override fun pack(bean: ImageStyleBean): Any? {
        val builder = CameraImageStyleInfo.newBuilder()
        // Only what ReflectUtil.evaluationToProto writes into the builder ends up in the packed
        // message, because nothing here sets a field directly.
        ReflectUtil.evaluationToProto(bean, builder, bean.javaClass, builder.javaClass)
        return builder.build()?.run { AnyUtil.packMessage(this) }
    }

    override fun unpack(message: Any?): ImageStyleBean? {
        // A null message or a null unpack result returns null instead of a default bean.
        val cameraDeviceInfo = message?.unpackMessage(CameraImageStyleInfo::class.java)
        if (cameraDeviceInfo != null) {
            // A no-argument bean is created and then filled in place by evaluationFromProto from
            // the unpacked message.
            val bean = ImageStyleBean()
            ReflectUtil.evaluationFromProto(
                bean,
                cameraDeviceInfo,
                ImageStyleBean::class.java,
                CameraImageStyleInfo::class.java
            )
            return bean
        }
        return null
    }
}
