/*
 * Converts a VisionRecodeDataControlBean to and from JSON with Gson, and to and from a
 * VisionRecodeDataControl protobuf wrapped in Any. In both directions ReflectUtil copies the field
 * values between the bean and the protobuf, so no setters are written by hand here. The parameter
 * type is reported as ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.VisionMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean.VisionRecodeDataControlBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class VisionRecodeDataControlConvert : IIxtetoConverter<VisionRecodeDataControlBean, VisionMessage.VisionRecodeDataControl>() {
    override fun getJsonStr(): String {
        // The default JSON is a bean with its field set to 0.
        return Gson().toJson(VisionRecodeDataControlBean(0))
    }

    override fun fromJsonStr(str: String): VisionRecodeDataControlBean? {
        // A new Gson is made on each call, and malformed JSON makes Gson throw JsonSyntaxException
        // rather than return null.
        return Gson().fromJson(str, VisionRecodeDataControlBean::class.java)
    }

    override fun pack(bean: VisionRecodeDataControlBean): Any? {
        val control = VisionMessage.VisionRecodeDataControl.newBuilder().apply {
            // The builder is filled in place inside apply before build runs, so the built message
            // holds every field that ReflectUtil set.
            ReflectUtil.evaluationToProto(bean, this, bean::class.java, this::class.java)
        }.build()
        return control?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): VisionRecodeDataControlBean? {
        val control = message?.unpackMessage(VisionMessage.VisionRecodeDataControl::class.java)
        if (control != null) {
            // A fresh bean from the no-argument constructor is filled from the unpacked message,
            // while a null unpack result makes the method return null.
            return VisionRecodeDataControlBean().apply {
                ReflectUtil.evaluationFromProto(this, control, VisionRecodeDataControlBean::class.java, VisionMessage.VisionRecodeDataControl::class.java)
            }
        }
        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
