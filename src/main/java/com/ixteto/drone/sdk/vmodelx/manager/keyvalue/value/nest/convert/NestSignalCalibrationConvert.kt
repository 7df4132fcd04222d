/*
 * Converts a nest signal calibration request between JSON, a NestSignalCalibrateBean and a
 * NestMessage.NestSingleCalibration carried in a protobuf Any. fromJsonStr parses with a new Gson.
 * pack copies the bean into a new builder through ReflectUtil, then builds and wraps the message.
 * unpack opens the Any and fills a new bean the same way.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSignalCalibrateBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestSignalCalibrationConvert :
    IIxtetoConverter<NestSignalCalibrateBean, NestMessage.NestSingleCalibration>() {
    override fun fromJsonStr(str: String): NestSignalCalibrateBean? {
        // Gson throws on malformed JSON instead of returning null.
        return Gson().fromJson(str, NestSignalCalibrateBean::class.java)
    }

    override fun getJsonStr(): String? {
        return Gson().toJson(NestSignalCalibrateBean())
    }

    override fun pack(bean: NestSignalCalibrateBean): Any? {
        val builder = NestMessage.NestSingleCalibration.newBuilder()
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        // build() runs only after ReflectUtil has set up the builder, and AnyUtil.packMessage
        // wraps the result.
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestSignalCalibrateBean? {
        // A null message skips unpacking and the method returns null, as it does when
        // unpackMessage gives null.
        val nestCommand = message?.unpackMessage(NestMessage.NestSingleCalibration::class.java)
        return if (nestCommand != null) {
            val nestViewTileBean = NestSignalCalibrateBean()
            ReflectUtil.evaluationFromProto(
                nestViewTileBean,
                nestCommand,
                nestViewTileBean::class.java,
                nestCommand::class.java
            )
            nestViewTileBean
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        // ANY_DATA matches pack and unpack, which exchange the message as a protobuf Any.
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
