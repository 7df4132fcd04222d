/*
 * Converts a camera request between three forms: a two-field bean (sequence and value), its JSON
 * text, and a UavCameraReqMessage protobuf wrapped in a protobuf Any. pack builds the message from
 * the bean and wraps it, and unpack reverses that. Both JSON methods share one Gson instance held
 * in the companion object.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.camera

import ixteto.camera.CameraMessage
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.camera.CameraMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

class CameraMessageConvertor : IIxtetoConverter<CameraMessageBean, CameraMessage.UavCameraReqMessage>() {
    /**
     * The template JSON comes from a bean with both fields set to zero.
     */
    override fun getJsonStr(): String = gson.toJson(CameraMessageBean(0, 0))

    override fun fromJsonStr(str: String): CameraMessageBean? = gson.fromJson(str, CameraMessageBean::class.java)

    override fun pack(bean: CameraMessageBean): Any? {
        val message = CameraMessage.UavCameraReqMessage.newBuilder()
            .setSeq(bean.seq)
            .setVal(bean.value)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(message: Any?): CameraMessageBean? {
        // A null message, or a null result from unpackMessage, makes this return null.
        return message?.unpackMessage(CameraMessage.UavCameraReqMessage::class.java)?.run {
            // `val` is the proto's value field; it is escaped because val is a Kotlin keyword.
            CameraMessageBean(seq, `val`)
        }
    }

    companion object {
        private val gson = Gson()
    }
}
