/*
 * Converts thermal temperature reports between InfraredCameraTempInfoBean and a
 * CameraThermalTempReportNtfy packed in an Any, and also to and from Gson JSON. Unlike the
 * reflection-based converters, pack and unpack copy the same eleven fields by hand. A field added
 * to the bean or the message must be added to both blocks, or it is dropped in that direction. The
 * JSON path uses Gson's field-name mapping and is independent of the proto path.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage.CameraThermalTempReportNtfy
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.InfraredCameraTempInfoBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * getParameterMessageType is not overridden here, so the version inherited from IIxtetoConverter
 * applies.
 */
class InfraredCameraTempInfoConvert :
    IIxtetoConverter<InfraredCameraTempInfoBean, CameraThermalTempReportNtfy>(), IxtetoProguardKeepTag {
    override fun getJsonStr(): String {
        // This is a fixed sample of ten positional values, serialized by Gson, and fromJsonStr
        // reads the same field-name layout back.
        val tempInfoBean = InfraredCameraTempInfoBean(10,80,90,50,60,1,1,2,3,2)
        return Gson().toJson(tempInfoBean)
    }

    override fun fromJsonStr(str: String): InfraredCameraTempInfoBean {
        return Gson().fromJson(str, InfraredCameraTempInfoBean::class.java)
    }

    override fun pack(bean: InfraredCameraTempInfoBean): Any? {
        // apply sets each field through the builder's Kotlin property setters, and any message
        // field not listed here stays at its proto default.
        val builder = CameraThermalTempReportNtfy.newBuilder().apply {
            averageTemp = bean.averageTemp
            centerTemp = bean.centerTemp
            hotTemp = bean.hotTemp
            coldTemp = bean.coldTemp
            touchTemp = bean.touchTemp
            hotX = bean.hotX
            hotY = bean.hotY
            coldX = bean.coldX
            coldY = bean.coldY
            zoomValue = bean.zoomValue
            cameraId =bean.cameraId
        }
        // The built message is wrapped in an Any through AnyUtil.packMessage, which is the form
        // unpack expects back.
        return builder.build().run {
            AnyUtil.packMessage(this)
        }
    }

    override fun unpack(message: Any?): InfraredCameraTempInfoBean? {
        // A null message or a null unpack result returns null, so no partly filled bean is ever
        // produced.
        val cameraDeviceInfo = message?.unpackMessage(CameraThermalTempReportNtfy::class.java)
        if (cameraDeviceInfo != null) {
            // Every listed bean field is overwritten from the message, so a field unset on the
            // wire replaces the bean's constructor default with the proto's default value.
            val bean = InfraredCameraTempInfoBean()
            bean.also {
                it.averageTemp = cameraDeviceInfo.averageTemp
                it.centerTemp = cameraDeviceInfo.centerTemp
                it.hotTemp = cameraDeviceInfo.hotTemp
                it.coldTemp = cameraDeviceInfo.coldTemp
                it.touchTemp = cameraDeviceInfo.touchTemp
                it.hotX = cameraDeviceInfo.hotX
                it.hotY = cameraDeviceInfo.hotY
                it.coldX = cameraDeviceInfo.coldX
                it.coldY = cameraDeviceInfo.coldY
                it.zoomValue = cameraDeviceInfo.zoomValue
                it.cameraId = cameraDeviceInfo.cameraId
            }
            return bean
        }
        return null
    }
}
