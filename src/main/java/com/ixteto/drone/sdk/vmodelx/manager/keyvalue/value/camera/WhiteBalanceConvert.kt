/*
 * Converts white balance settings between a WhiteBalanceBean and the CameraWhiteBalanceInfo
 * protobuf message inside a protobuf Any. Both directions copy fields by reflection through
 * ReflectUtil, so the bean's field names and types must line up with the message's for values to
 * carry across. Gson handles the JSON form, and getJsonStr builds its sample from INCANDESCENT and
 * 2500. The payload is tagged ANY_DATA because it is a full message.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage.CameraWhiteBalanceInfo
import ixteto.protocol.DroneBaseParamModel.DroneParameterType

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.WhiteBalanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WhiteBalanceEnum
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class WhiteBalanceConvert : IIxtetoConverter<WhiteBalanceBean, CameraWhiteBalanceInfo>(), IxtetoProguardKeepTag {
    override fun getJsonStr(): String {
        return Gson().toJson(WhiteBalanceBean(WhiteBalanceEnum.INCANDESCENT, 2500))
    }

    override fun fromJsonStr(str: String): WhiteBalanceBean {
        return Gson().fromJson(str, WhiteBalanceBean::class.java)
    }

    override fun pack(bean: WhiteBalanceBean): Any? {
        val builder = CameraWhiteBalanceInfo.newBuilder()
        // Copies the bean's fields onto the builder by reflection
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        // The fields are fixed once build runs, so the reflection copy above must finish before
        // this line.
        val cameraWhiteBalanceInfo: CameraWhiteBalanceInfo = builder.build()

        return AnyUtil.packMessage(cameraWhiteBalanceInfo)
    }

    override fun unpack(message: Any?): WhiteBalanceBean? {
        // A null input, or a null result from unpackMessage, short-circuits so that unpack returns
        // null.
        val cameraWhiteBalanceInfo = message?.unpackMessage<CameraWhiteBalanceInfo>(CameraWhiteBalanceInfo::class.java)
        return cameraWhiteBalanceInfo?.let {
            val  whiteBalanceBean = WhiteBalanceBean()
            ReflectUtil.evaluationFromProto(whiteBalanceBean, it, WhiteBalanceBean::class.java, CameraWhiteBalanceInfo::class.java)
            // This return exits unpack itself from inside the let block. It has the same effect as
            // letting let yield the bean.
            return whiteBalanceBean
        }
    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.ANY_DATA
    }

}
